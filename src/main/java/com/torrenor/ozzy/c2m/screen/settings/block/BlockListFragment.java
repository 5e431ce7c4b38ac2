/*
 * Shows the current account's blocked nicks and lets the user unblock them, either by selecting
 * several rows at once in a contextual action mode or through a long-press context menu. onCreate
 * loads the rows from the local table into mBlockList and binds the adapter. The view callbacks
 * then remove rows from that same list and call notifyDataSetChanged. Each unblock deletes the
 * local row, removes it from the list and hands the nick to BlockItemHandler.unBlockNick for the
 * server side.
 */
package com.torrenor.ozzy.c2m.screen.settings.block;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.ozzy.c2m.C2M;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.BlockItem;
import com.torrenor.ozzy.c2m.screen.C2MListFragment;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import java.util.ArrayList;

public class BlockListFragment extends C2MListFragment {

  /**
   * The same list instance is given to the adapter, so every change made here shows on screen
   * after notifyDataSetChanged. For that reason it is refilled in place and never replaced.
   */
  private ArrayList<BlockItem> mBlockList = new ArrayList<>();

  @Override
  @SuppressLint("NewApi")
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View v = super.onCreateView(inflater, container, savedInstanceState);

    // The empty-state layout is added to the container directly and then registered as the list's
    // empty view, so the list switches to it whenever the adapter has no rows.
    LinearLayout listViewEmpty = (LinearLayout) inflater.inflate(R.layout.empty_view_block_list, container, false);

    container.addView(listViewEmpty);

    ListView listView = v.findViewById(android.R.id.list);

    listViewEmpty.setBackgroundResource(R.drawable.background);
    listView.setEmptyView(listViewEmpty);

    // The modal multi-choice mode starts an action mode on long press and uses the menu inflated
    // in onCreateActionMode.
    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
    listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
      @Override
      public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // Required, but not used in this implementation
      }

      @Override
      public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
          case R.id.menu_item_unblock:
            BlockListAdapter adapter = (BlockListAdapter) getListAdapter();
            // Walks from the last index down, so removing index i never shifts the lower indices
            // still to be checked. For example, with rows 1 and 3 checked out of five, row 3 is
            // removed first and row 1 is still at index 1.
            for (int i = adapter.getCount() - 1; i >= 0; i--) {
              if (getListView().isItemChecked(i)) {
                BlockItem blockItem = adapter.getItem(i);
                blockItem.delete();
                mBlockList.remove(i);
                BlockItemHandler.unBlockNick(blockItem.getBlockNick());
              }
            }
            // The action mode is closed before the adapter refresh, which also clears the checked
            // state.
            mode.finish(); // Action picked, so close the contextual menu
            adapter.notifyDataSetChanged();
            return true;
          default:
            return false;
        }
      }

      @Override
      public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.context_menu_block_list, menu);
        return true;
      }

      @Override
      public void onDestroyActionMode(ActionMode mode) {
        // Required, but not used in this implementation
      }

      @Override
      public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false reports that the menu was not changed.
        return false;
      }
    });

    return v;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);

    // The list is filled before the adapter is built. onCreate runs before onCreateView, so the
    // adapter is already set when the view is created.
    fetchBlockList();

    BlockListAdapter adapter = new BlockListAdapter(mBlockList);
    setListAdapter(adapter);

  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    getActivity().getMenuInflater().inflate(R.menu.context_menu_block_list, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        getActivity().finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private void fetchBlockList() {
    String currentUsername = SharedPrefUtils.getUserName();
    // Rows are loaded for the current account's JID and sorted by ID descending, so the highest
    // IDs come first.
    ArrayList<BlockItem> rv = (ArrayList) BlockItem.find(BlockItem.class, "M_MY_JID = ?", new String[]{currentUsername + C2M.DEFAULT_JID_EXTENSION}, null, "ID DESC", null);
    mBlockList.clear();
    mBlockList.addAll(rv);
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {

    // The position comes from the long-pressed row and indexes both the adapter and mBlockList,
    // since both share one list.
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    int position = info.position;
    BlockListAdapter adapter = (BlockListAdapter) getListAdapter();
    BlockItem blockItem = adapter.getItem(position);

    switch (item.getItemId()) {
      case R.id.menu_item_unblock:
        blockItem.delete();
        mBlockList.remove(position);
        BlockItemHandler.unBlockNick(blockItem.getBlockNick());
        adapter.notifyDataSetChanged();
        return true;
    }
    return super.onContextItemSelected(item);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    getListView().setBackgroundResource(R.drawable.background);
  }

  /**
   * Draws each row as the blocked nick in a text view, reusing convertView when the list hands one
   * back.
   */
  private class BlockListAdapter extends ArrayAdapter<BlockItem> {

    private BlockListAdapter(ArrayList<BlockItem> mBlockList) {
      // A resource id of 0 is passed because getView inflates its own layout instead of relying on
      // ArrayAdapter's default.
      super(getActivity(), 0, mBlockList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = getActivity()
                .getLayoutInflater()
                .inflate(R.layout.list_item_block_list, null);
      }

      BlockItem blockItem = getItem(position);

      TextView blockNickTextView =
              convertView.findViewById(R.id.block_list_nick);
      blockNickTextView.setText(blockItem.getBlockNick());
      return convertView;
    }
  }
}
