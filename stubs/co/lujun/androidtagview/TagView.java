package co.lujun.androidtagview;

/**
 * Stand-in (stubs/) for the AndroidTagView library's tag view, which is not served: only the click
 * listener that the app's listeners implement.
 */
public class TagView {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onSelectedTagDrag(int position, String text);

        void onTagCrossClick(int position);
    }
}
