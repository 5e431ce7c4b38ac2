package com.torrenor.ozzy.c2m.screen.settings.featureedit

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import app.ui.binding.FeatureEditBinding
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import dagger.hilt.android.AndroidEntryPoint
import org.json.JSONObject
import timber.log.Timber

@AndroidEntryPoint
class FeatureEditFragment : Hilt_FeatureEditFragment() {
    /**
     * Called to do initial creation of a fragment.  This is called after
     * [.onAttach] and before onCreateView.
     *
     * Note that this can be called while the fragment's activity is
     * still in the process of being created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this onCreateOptionsMenu is never called, so the clear and save items would not
        // appear.
        setHasOptionsMenu(true)
    }

    /**
     * This hook is called whenever an item in your options menu is
     * selected. The default implementation simply returns false to have the
     * normal processing happen (calling the item's Runnable or sending a
     * message to its Handler as appropriate).  You can use this method for
     * any items for which you would like to do processing without those other
     * facilities.
     * 
     * Derived classes should call through to the base class for it to
     * perform the default menu handling.  
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.clear_features -> clearOverriddenFeatures()
            R.id.save_features -> saveFeatures()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Called immediately after [.onCreateView]
     * has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once
     * they know their view hierarchy has been completely created.  The fragment's
     * view hierarchy is not however attached to its parent at this point.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A saved override wins over the fetched features, so the screen shows what was last saved
        // here.
        var mFetchedFeatures = SharedPrefUtils.getOverriddenFeatures()

        if (mFetchedFeatures == null) {
            mFetchedFeatures = SharedPrefUtils.getFeatures()
        }

        // An empty string shows no rows, and unparsable JSON is only logged, leaving the screen
        // empty too.
        if (mFetchedFeatures != null && mFetchedFeatures!!.length > 0) {
            try {
                populateFeatureFields(JSONObject(mFetchedFeatures!!))
            } catch (e: Exception) {
                Timber.d(e)
            }
        }
    }

    /**
     * Initialize the contents of the Fragment host's standard options menu.  You
     * should place your menu items in to `menu`.  For this method
     * to be called, you must have first called [.setHasOptionsMenu].  See
     * [Activity.onCreateOptionsMenu]
     * for more information.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_edit_features, menu)
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     * This will be called between
     * [.onCreate] and [.onActivityCreated].
     *
     * It is recommended to **only** inflate the layout in this method and move
     * logic that operates on the returned View to [.onViewCreated].
     *
     * If you return a View from here, you will later be called in
     * [.onDestroyView] when the view is being released.
     *
     * @param inflater The LayoutInflater object that can be used to inflate
     * any views in the fragment,
     * @param container If non-null, this is the parent view that the fragment's
     * UI will be attached to.  The fragment should not add the view itself,
     * but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     *
     * @return Return the View for the fragment's UI.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FeatureEditBinding.inflate(inflater, container, false)
        val view = binding!!.root
        return view
    }

    /**
     * Called when the view previously created by [.onCreateView] has
     * been detached from the fragment.  The next time the fragment needs
     * to be displayed, a new view will be created.  This is called
     * after [.onStop] and before [.onDestroy].  It is called
     * *regardless* of whether [.onCreateView] returned a
     * non-null view.  Internally it is called after the view's state has
     * been saved but before it has been removed from its parent.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Views are released here; binding is recreated in onCreateView, so it must not be used
        // between these two calls.
        binding = null
    }

    private fun clearOverriddenFeatures() {
        // Removing the override makes the next visit fall back to the fetched features.
        SharedPrefUtils.setOverriddenFeatures(null)
        Toast.makeText(requireContext(), R.string.clear, Toast.LENGTH_LONG).show()
        activity?.onBackPressed()
    }

    private fun populateFeatureFields(savedFeatures: JSONObject) {
        val iterator = savedFeatures.keys()

        var mKey: String
        while (iterator.hasNext()) {
            mKey = iterator.next()
            // Inflated without a parent because the row is added to featureRoot only once its
            // value type is known.
            val view: View = layoutInflater.inflate(R.layout.item_feature_form, null, false)
            val featureKey: AppCompatTextView = view.findViewById(R.id.featureKey)
            val featureValue: AppCompatEditText = view.findViewById(R.id.featureValue)
            featureValue.tag = mKey
            featureKey.text = mKey
            // Only String, Int and Boolean values get a row; numbers too large for an Int,
            // decimals, nulls, arrays and nested objects are shown nowhere and never written by
            // saveFeatures.
            when (savedFeatures.get(mKey)) {
                is String -> {
                    featureValue.inputType = InputType.TYPE_CLASS_TEXT
                    featureValue.hint = "String"
                    featureValue.setText(savedFeatures.get(mKey) as String)
                    binding!!.featureRoot.addView(view)
                }

                is Int -> {
                    featureValue.inputType = InputType.TYPE_CLASS_NUMBER
                    featureValue.hint = "Int"
                    featureValue.setText((savedFeatures.get(mKey) as Int).toString())
                    binding!!.featureRoot.addView(view)
                }

                is Boolean -> {
                    featureValue.inputType = InputType.TYPE_CLASS_TEXT
                    featureValue.hint = "Boolean"
                    featureValue.setText((savedFeatures.get(mKey) as Boolean).toString())
                    binding!!.featureRoot.addView(view)
                }
            }
        }
    }

    private fun saveFeatures() {
        // Starts from the fetched features, so keys without a row keep their fetched value while
        // every shown row overwrites its key.
        val unchangedFeatures = JSONObject(SharedPrefUtils.getFeatures())

        // Each row must be the item_feature_form root as a LinearLayout with the key text at index
        // 0 and the value field at index 1, or the casts throw.
        for (i in 0..<binding!!.featureRoot.childCount) {
            val featureKeyText: AppCompatTextView =
                (binding!!.featureRoot.getChildAt(i) as LinearLayout).getChildAt(0) as AppCompatTextView
            val featureValueText: AppCompatEditText =
                (binding!!.featureRoot.getChildAt(i) as LinearLayout).getChildAt(1) as AppCompatEditText

            // Only lowercase "true" and "false" pass, although toBoolean would accept any case.
            if (featureValueText.hint == "Boolean") {
                val featureValue = featureValueText.text.toString()
                if (featureValue != "false" && featureValue != "true") {
                    featureValueText.requestFocus()
                    Toast.makeText(requireContext(), R.string.error_message, Toast.LENGTH_LONG).show()
                    // Stops at the first invalid row; earlier rows were only put into the local
                    // object, so nothing is saved.
                    return
                }
            }

            // Empty or out-of-range numbers cannot be parsed as Int
            if (featureValueText.hint == "Int" && featureValueText.text.toString().toIntOrNull() == null) {
                featureValueText.requestFocus()
                Toast.makeText(requireContext(), R.string.error_message, Toast.LENGTH_LONG).show()
                return
            }

            // The hint doubles as the type tag, so these strings must match the ones set in
            // populateFeatureFields; a row with any other hint is skipped.
            when (featureValueText.hint) {
                "String" -> unchangedFeatures.put(featureKeyText.getText().toString(), featureValueText.getText().toString())
                "Int" -> unchangedFeatures.put(featureKeyText.getText().toString(), featureValueText.getText().toString().toInt())
                "Boolean" -> unchangedFeatures.put(featureKeyText.getText().toString(), featureValueText.getText().toString().toBoolean())
            }
        }

        // Stores the whole merged object, not just the edited keys.
        SharedPrefUtils.setOverriddenFeatures(unchangedFeatures.toString())
        Toast.makeText(requireContext(), R.string.save, Toast.LENGTH_LONG).show()
        activity?.onBackPressed()
    }

    companion object {
        @JvmStatic
        fun newInstance(): FeatureEditFragment {
            return FeatureEditFragment()
        }
    }

    private var binding: FeatureEditBinding? = null
}
