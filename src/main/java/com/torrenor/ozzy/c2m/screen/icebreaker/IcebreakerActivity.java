/*
 * Hosts the icebreaker fragment in a Hilt-injected activity that shows an Up arrow and a flat
 * action bar. Back and Up follow one rule: while the public purchaseInProgress flag is true,
 * neither leaves the screen, and a short purchase-in-progress toast appears instead. Nothing in
 * this class sets the flag, so the code running the purchase must set it and clear it.
 */
package com.torrenor.ozzy.c2m.screen.icebreaker;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.R;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class IcebreakerActivity extends Hilt_IcebreakerActivity
  {
    @Override
    protected Fragment createFragment()
      {
        return IcebreakerFragment.newInstance();
      }

    @Override
    protected void onSaveInstanceState(Bundle outState)
      {
        // No extra state is saved, so purchaseInProgress is false again if the activity is
        // recreated.
        super.onSaveInstanceState(outState);
      }

    // While set, leaving the screen is blocked and a toast is shown instead.
    public boolean purchaseInProgress;

    @Override
    public void onBackPressed()
      {
        if (!purchaseInProgress)
          {
            super.onBackPressed();
          }
        else
          {
            toast = Toast.makeText(this, getResources().getString(R.string.purchase_in_progress), Toast.LENGTH_SHORT);
            toast.show();
          }
      }

    @Override
    public void onCreate(Bundle savedInstanceState)
      {
        overridePendingTransition(R.anim.draggable_enter_animation, R.anim.draggable_exit_animation);
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null )
          {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0);
          }
      }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
      {
        int id = item.getItemId();
        if ( id == android.R.id.home )
          {
            if ( !purchaseInProgress )
              {
                // Up goes through onBackPressed, so it leaves the screen exactly as Back does;
                // true is returned in both branches to consume the event.
                onBackPressed();
              }
            else
              {
                toast = Toast.makeText(this, getResources().getString(R.string.purchase_in_progress), Toast.LENGTH_SHORT);
                toast.show();
              }
            return true;
          }

        return super.onOptionsItemSelected(item);
      }

    /**
     * Holds only the most recent toast; each blocked press replaces it.
     */
    private Toast toast;
  }
