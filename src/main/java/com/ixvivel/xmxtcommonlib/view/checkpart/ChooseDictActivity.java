/*
 * Shows a list of words from a dictionary file chosen by the word-type extra, grouped A–Z, and
 * returns the description of the clicked word to the caller. actionStartForResult launches it with
 * REQ_CODE, and onCreate sizes the window to 80% × 60% of the display, finds the views and starts
 * LoadDataTask. The task parses the file on a background thread and builds the adapter and an
 * AlphabetIndexer over an IndexCursor of the words. After it finishes, the list, its floating
 * section header and the A–Z touch strip are wired only if any words were loaded. A click puts the
 * description under "word" on the launching intent and finishes with RESULT_OK.
 */
package com.ixvivel.xmxtcommonlib.view.checkpart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.view.checkpart.Parser.JsonParser;
import com.ixvivel.xmxtcommonlib.view.checkpart.bean.IndexCursor;
import com.ixvivel.xmxtcommonlib.view.checkpart.bean.Word;

import java.util.ArrayList;
import java.util.List;

public class ChooseDictActivity extends Activity {

    /**
     * The word type is read in onCreate from the extra that actionStartForResult puts on the
     * launch intent. It defaults to WORD_TYPE_AQ.
     */
    private int mWordType;
    private static final String EXTRA_WORD_TYPE = "word_type";
    private ListView contactsListView;
    private RelativeLayout sectionToastLayout;
    private TextView sectionToastText;
    private ImageButton alphabetButton;

    private LinearLayout titleLayout;
    private TextView title;

    private WordsAdapter adapter;
    private AlphabetIndexer indexer;
    private IndexCursor cursor;

    /**
     * Serves as the indexer's sections; a section index is also used directly as a position in
     * this string for the header and toast letters.
     */
    private String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * No real position is -1, so the header is reset on the first scroll callback.
     */
    private int lastFirstVisibleItem = -1;
    private List<Word> words = new ArrayList<Word>();

    public static final int REQ_CODE = 11;

    /**
     * context is cast to Activity to start for result, so it must be one; the result arrives with
     * REQ_CODE.
     */
    public static void actionStartForResult(Context context, int worktype) {
        Intent intent = new Intent(context, ChooseDictActivity.class);
        intent.putExtra(EXTRA_WORD_TYPE, worktype);
        ((Activity) context).startActivityForResult(intent, REQ_CODE);
    }

    /**
     * Type 1 reads dic_wordZL.ini and type 2 reads dic_wordAQ.ini. LoadDataTask also handles 3
     * with dic_wordJZQY.ini, and any other value leaves the list empty.
     */
    public static final int WORD_TYPE_ZL = 1;
    public static final int WORD_TYPE_AQ = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mWordType = getIntent().getIntExtra(EXTRA_WORD_TYPE, WORD_TYPE_AQ);
        setContentView(R.layout.layout_checkpart_choose_dict);

        Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        android.view.WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // Example: a 1080×1920 display gives an 864×1152 window.
        params.height = (int) (d.getHeight() * 0.6);
        params.width = (int) (d.getWidth() * 0.8);
        this.getWindow().setAttributes(params);

        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        sectionToastLayout = (RelativeLayout) findViewById(R.id.section_toast_layout);
        title = (TextView) findViewById(R.id.title);
        sectionToastText = (TextView) findViewById(R.id.section_toast_text);
        alphabetButton = (ImageButton) findViewById(R.id.alphabetButton);
        contactsListView = (ListView) findViewById(R.id.contacts_list_view);

        // The adapter and indexer are null until the task finishes, so the list gets its adapter
        // and the strip its listener only in onPostExecute.
        new LoadDataTask().execute();

        contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The result reuses the launching intent, so the word_type extra travels back
                // along with the word.
                Intent intent = getIntent();
                intent.putExtra("word", words.get(position).getDesc());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void setupContactsListView() {
        contactsListView.setAdapter(adapter);
        contactsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The section of the top row and the first position of the next section decide the
                // header letter and whether the header is being pushed up.
                int section = indexer.getSectionForPosition(firstVisibleItem);
                int nextSection = indexer.getPositionForSection(section + 1);
                // When the top row changes, the header snaps back to margin 0 and shows the
                // current section's letter.
                if (firstVisibleItem != lastFirstVisibleItem) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
                            .getLayoutParams();
                    params.topMargin = 0;
                    titleLayout.setLayoutParams(params);
                    title.setText(String.valueOf(alphabet.charAt(section)));
                }
                // If the next section starts right below the top row, the header moves up by the
                // amount the top row's bottom falls short of the header height. For example,
                // bottom 20 with header height 50 gives topMargin -30, so the next header seems to
                // push it out.
                if (nextSection == firstVisibleItem + 1) {
                    View childView = view.getChildAt(0);
                    if (childView != null) {
                        int titleHeight = titleLayout.getHeight();
                        int bottom = childView.getBottom();
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
                                .getLayoutParams();
                        if (bottom < titleHeight) {
                            float pushedDistance = bottom - titleHeight;
                            params.topMargin = (int) pushedDistance;
                            titleLayout.setLayoutParams(params);
                        } else {
                            if (params.topMargin != 0) {
                                params.topMargin = 0;
                                titleLayout.setLayoutParams(params);
                            }
                        }
                    }
                }
                lastFirstVisibleItem = firstVisibleItem;
            }
        });
    }

    private void setAlpabetListener() {
        alphabetButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The strip is split into 27 equal bands, and y is converted to a band index
                // clamped to 0..25 for the 26 letters. Example: height 540 and y 110 give
                // 110/540×27 = 5.5, which truncates to 5, the letter F.
                float height = alphabetButton.getHeight();
                float y = event.getY();
                int section = (int) (y / height / (1.0f / 27.0f));
                if (section < 0) {
                    section = 0;
                } else if (section > 25) {
                    section = 25;
                }
                String text = String.valueOf(alphabet.charAt(section));
                // AlphabetIndexer gives the first word of that section, or the position where it
                // would start if no word has that letter.
                int index = indexer.getPositionForSection(section);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        alphabetButton.setImageResource(R.drawable.ic_a_z_click_conew);
                        sectionToastLayout.setVisibility(View.VISIBLE);
                        sectionToastText.setText(text);
                        contactsListView.setSelection(index);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        sectionToastText.setText(text);
                        contactsListView.setSelection(index);
                        break;
                    // Any other action, such as up or cancel, restores the icon and hides the
                    // toast letter.
                    default:
                        alphabetButton.setImageResource(R.drawable.ic_a_z_conew);
                        sectionToastLayout.setVisibility(View.GONE);
                        break;
                }
                // Returning true claims the gesture so that the move events keep arriving here.
                return true;
            }
        });
    }

    /**
     * Upper-cases the first character and returns it if it is A–Z, otherwise "#"; e.g. "abc" gives
     * "A" and "1x" gives "#". An empty word throws from substring.
     */
    private String getSortKey(String word) {
        alphabetButton.getHeight();
        String key = word.substring(0, 1).toUpperCase();
        if (key.matches("[A-Z]")) {
            return key;
        }
        return "#";
    }

    /**
     * Inflates words_item only when no view is recycled, and shows the letter header only on the
     * first row of each section.
     */
    class WordsAdapter extends ArrayAdapter<Word> {

        /**
         * Must be set through setIndexer before rows are bound; LoadDataTask does this right after
         * building the adapter.
         */
        private SectionIndexer mIndexer;
        private int resource;

        public WordsAdapter(Context context, int resource, List<Word> objects) {
            super(context, resource, objects);
            this.resource = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Word word = getItem(position);
            LinearLayout wordsLayout;
            if (convertView == null) {
                wordsLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                        resource, null);
            } else {
                wordsLayout = (LinearLayout) convertView;
            }
            TextView name = (TextView) wordsLayout.findViewById(R.id.name);
            LinearLayout sortKeyLayout = (LinearLayout) wordsLayout
                    .findViewById(R.id.sort_key_layout);
            TextView sortKey = (TextView) wordsLayout.findViewById(R.id.sort_key);
            name.setText(word.getDesc());
            int section = mIndexer.getSectionForPosition(position);
            // Example: if section C starts at position 4, row 4 shows its word's letter
            // upper-cased and rows 5 onward hide the header.
            if (position == mIndexer.getPositionForSection(section)) {
                String key = word.getLetter();
                sortKey.setText(key.toUpperCase());
                sortKeyLayout.setVisibility(View.VISIBLE);
            } else {
                sortKeyLayout.setVisibility(View.GONE);
            }
            return wordsLayout;
        }

        public void setIndexer(SectionIndexer indexer) {
            mIndexer = indexer;
        }

    }

    class LoadDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // The field is then replaced by the parser's new list, and the adapter, the cursor and
            // the click handler all use that new list.
            if (words.size() > 0) {
                words.clear();
            }
            if (mWordType == WORD_TYPE_ZL) {
                words = JsonParser.paserDicWord("dic_wordZL.ini", ChooseDictActivity.this);
            } else if (mWordType == WORD_TYPE_AQ) {
                words = JsonParser.paserDicWord("dic_wordAQ.ini", ChooseDictActivity.this);
            } else if (mWordType == 3) {
                words = JsonParser.paserDicWord("dic_wordJZQY.ini", ChooseDictActivity.this);
            }
            // Adapter, cursor and indexer are built off the main thread; AlphabetIndexer groups by
            // column 0 of the IndexCursor.
            adapter = new WordsAdapter(ChooseDictActivity.this,
                    R.layout.words_item, words);
            cursor = new IndexCursor(words);
            indexer = new AlphabetIndexer(cursor, 0, alphabet);
            adapter.setIndexer(indexer);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // With no words, the list keeps no adapter and the strip gets no touch listener.
            if (words.size() > 0) {
                setupContactsListView();
                setAlpabetListener();
            }
        }
    }

}
