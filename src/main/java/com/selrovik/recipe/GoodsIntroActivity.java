/*
 * Edits a goods introduction and hands it back to the caller as an activity result. start packs
 * the current text into the "intro" extra, onInit reads it back, and onInitViewData puts it in the
 * input box. Two watchers on the box keep a remaining-characters label and the look of the menu's
 * save button in step with the text. The save button exists only once the options menu is created,
 * so updateSaveButton allows it to be null. Saving returns the trimmed text under the same "intro"
 * key with RESULT_OK.
 */
package com.selrovik.recipe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.SoftInputUtil;
import com.selrovik.recipe.listener.InputChangeWatcher;
import com.selrovik.recipe.listener.TextLimitWatcher;

public class GoodsIntroActivity extends BaseActivity
{
    private EditText inputEdit;

    private TextView introTextView;

    /**
     * Default used when no extras arrive; TextUtils.isEmpty also accepts the null that getString
     * returns for a missing key.
     */
    private String intro = "";

    private TextLimitWatcher limitWatcher;

    private InputChangeWatcher stateWatcher;

    private Button saveButton;

    /**
     * Opens this screen for a result; the caller gets the edited text back in the "intro" extra
     * that save sets.
     */
    public static void start(Context context,String introValue,int requestCode)
    {
        Bundle bundle = new Bundle();
        bundle.putString("intro", introValue);
        IntentUtil.redirectForResult(context, GoodsIntroActivity.class, false, bundle, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_intro);
    }

    @Override
    protected void onInit()
    {
        super.onInit();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            intro = bundle.getString("intro");
        }
    }

    @Override
    protected void onFindViews()
    {
        super.onFindViews();
        inputEdit = (EditText) findViewById(R.id.et);
        introTextView = (TextView) findViewById(R.id.show_tv);
    }

    @Override
    protected void onInitViewData()
    {
        super.onInitViewData();
        inputEdit.setHint(Html.fromHtml(getString(R.string.goods_intro_ac_hint)));
        inputEdit.setText(intro);
    }

    @Override
    protected void onBindListener()
    {
        super.onBindListener();
        // The limit of 50 given here must match the 50 used for the remaining count below and in
        // the toast text; onOverLimit only shows a toast naming that limit.
        limitWatcher = new TextLimitWatcher(inputEdit, 50)
        {
            @Override
            public void onOverLimit(Editable s)
            {
                String template = GoodsIntroActivity.this.getResources().getString(R.string.input_limit);
                String hint = String.format(template, 50);
                Toast.makeText(GoodsIntroActivity.this, hint, Toast.LENGTH_SHORT).show();
            }
        };
        limitWatcher.setLimitEnabled(true);
        // Both callbacks refresh the save button; only the after-change one also recomputes the
        // remaining count as 50 minus countLength, so if countLength gives 12 the label shows 38.
        stateWatcher = new InputChangeWatcher()
        {
            @Override
            public void onChanged(Editable s)
            {
                updateSaveButton();
            }

            @Override
            public void onAfterChanged(Editable s)
            {
                updateSaveButton();
                int count = limitWatcher.countLength(s.toString());
                int left = 50 - count;
                showRemaining(left);
            }
        };
        inputEdit.addTextChangedListener(stateWatcher);
        inputEdit.addTextChangedListener(limitWatcher);
        // Sets the label once for the preloaded text, since the watchers react only to later
        // edits; with existing text the cursor is also moved to the end so typing appends.
        if (TextUtils.isEmpty(intro))
        {
            showRemaining(50);
        }
        else
        {
            int count = limitWatcher.countLength(intro);
            int left = 50 - count;
            showRemaining(left);
            inputEdit.setSelection(inputEdit.length());
        }
    }

    /**
     * saveButton is null until onCreateOptionsMenu runs, so calls before then do nothing and that
     * method calls this again. Non-blank trimmed text turns the button orange and clickable;
     * whitespace-only text counts as empty and greys it out.
     */
    private void updateSaveButton()
    {
        if (saveButton != null)
        {
            String intro = inputEdit.getEditableText().toString().trim();
            if (!TextUtils.isEmpty(intro))
            {
                saveButton.setTextColor(getResources().getColor(R.color.common_orange));
                saveButton.setClickable(true);
            }
            else
            {
                saveButton.setTextColor(getResources().getColor(R.color.common_gray));
                saveButton.setClickable(false);
            }
        }
    }

    private void showRemaining(int remain)
    {
        String template = getString(R.string.goods_intro_show_tv, remain);
        introTextView.setText(template);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.fragment_shoplist_menu, menu);
        MenuItem item = menu.findItem(R.id.edit);
        View view = MenuItemCompat.getActionView(item);
        saveButton = (Button) view.findViewById(R.id.button);
        saveButton.setText(R.string.save_goods);
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                save();
            }
        });
        // Must run after setOnClickListener, because setting a click listener makes the view
        // clickable again and would undo the disabled state for empty text.
        updateSaveButton();
        return super.onCreateOptionsMenu(menu);
    }

    private void showBackHint()
    {
        Toast.makeText(this, getString(R.string.goods_intro_back), Toast.LENGTH_SHORT).show();
    }

    /**
     * Blank trimmed text shows the back hint and leaves the screen open; otherwise the result is
     * set and the keyboard closed before finishing.
     */
    private void save()
    {
        String text = inputEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(text))
        {
            Intent intent = new Intent();
            intent.putExtra("intro", inputEdit.getText().toString().trim());
            setResult(Activity.RESULT_OK, intent);
            SoftInputUtil.closeSoftInput(this);
            finish();
        }
        else
        {
            showBackHint();
        }
    }
}
