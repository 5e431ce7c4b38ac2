package app.search;

import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SearchHistory
{
    private List<String> history = null;

    /**
     * Constructor
     */
    public SearchHistory()
    {
        loadHistory();
    }

    /**
     * Load histories
     */
    private void loadHistory()
    {
        String datas = SharedPrefUtils.getSearchHistories();
        // A missing or empty stored string gives an empty list instead of being parsed.
        if (datas != null && !datas.isEmpty())
        {
            // list histories
            Gson gson = new Gson();
            history = gson.fromJson(datas, List.class);
        }
        else
        {
            history = new ArrayList<>();
        }
    }

    /**
     * Filter histories
     * @param text prefix the entries must start with
     * @return matching entries
     */
    private List<String> filterHistory(String text)
    {
        List<String> result = new ArrayList<>();
        if (history != null)
        {
            for (String txt : history)
                if (txt.startsWith(text))
                    result.add(txt);
        }
        return result;
    }

    /**
     * Clear data
     */
    public void clear()
    {
        history.clear();
        // Stores an empty string, which loadHistory reads back as an empty history.
        SharedPrefUtils.setSearchHistories("");
    }

    /**
     * Return suggestions based on entered text
     * @param text entered text
     * @return matching entries, or the whole history when text is empty
     */
    public List<String> getSuggestions(String text)
    {
        if (text != null && !text.isEmpty())
            return filterHistory(text);
        else
        {
            // reload
            loadHistory();
            // A copy: the caller's list (the shown rows) is cleared and refilled as the text
            // changes, which must not empty the history itself.
            return new ArrayList<>(history);
        }
    }

    /**
     * Add entered search to histories
     * @param text entered search
     */
    public void addSearch(String text)
    {
        if (text != null && !text.isEmpty())
        {
            if (history == null)
            {
                loadHistory();
            }

            // Removing first moves a repeated search to the front instead of listing it twice. For
            // example, [b, a] plus "a" gives [a, b].
            history.remove(text);
            history.add(0, text);

            // update
            Gson gson = new Gson();

            // store in shared pref
            String data = gson.toJson(history);
            SharedPrefUtils.setSearchHistories(data);
        }
    }

}
