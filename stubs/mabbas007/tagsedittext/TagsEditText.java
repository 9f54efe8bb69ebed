// Stand-in for mabbas007.tagsedittext.TagsEditText (tags input widget), not the vendor library:
// an AppCompat auto-complete EditText whose text is split into tags at commas (and at white space
// unless tags with spaces are enabled). Suggestions from the adapter complete the current tag.
package mabbas007.tagsedittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * getTags splits the text at commas, and at white space unless tags with spaces are on, trimming
 * and dropping empty pieces: "a, b c" gives [a, b, c], or [a, b c] with spaces on.
 * afterTextChanged tells the listener only when the list differs from the last one.
 */
public class TagsEditText extends AppCompatMultiAutoCompleteTextView {

    private TagsEditListener listener;
    private boolean tagsWithSpacesEnabled;
    private List<String> lastTags;

    public TagsEditText(Context context) {
        super(context);
        init();
    }

    public TagsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTokenizer(new CommaTokenizer());
        lastTags = getTags();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                List<String> tags = getTags();
                if (!tags.equals(lastTags)) {
                    lastTags = tags;
                    if (listener != null) {
                        listener.onTagsChanged(tags);
                    }
                }
            }
        });
    }

    public void setTagsListener(TagsEditListener listener) {
        this.listener = listener;
    }

    public void setTagsWithSpacesEnabled(boolean enabled) {
        tagsWithSpacesEnabled = enabled;
    }

    public void setTags(String... tags) {
        setText(tags == null ? "" : TextUtils.join(", ", tags));
    }

    public List<String> getTags() {
        List<String> tags = new ArrayList<>();
        CharSequence text = getText();
        if (text == null) {
            return tags;
        }
        for (String part : text.toString().split(tagsWithSpacesEnabled ? "," : "[,\\s]")) {
            String tag = part.trim();
            if (!tag.isEmpty()) {
                tags.add(tag);
            }
        }
        return tags;
    }

    @Override
    public void onEditorAction(int actionCode) {
        super.onEditorAction(actionCode);
        if (listener != null) {
            listener.onEditingFinished();
        }
    }

    public interface TagsEditListener {

        void onTagsChanged(Collection<String> tags);

        void onEditingFinished();
    }
}
