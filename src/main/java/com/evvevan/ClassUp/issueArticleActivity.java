package com.evvevan.ClassUp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Posts the article the in-app browser read from a page (its title, address and description)
 * as a note: the article is handed, as the note's text, to the app's note writer
 * (writeNoteWidgetActivity, which prefills its "content" extra), and this screen closes.
 */
public class issueArticleActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        StringBuilder article = new StringBuilder();
        if (bundle != null) {
            String title = bundle.getString("newsTitle");
            String url = bundle.getString("url");
            String description = bundle.getString("description");
            if (title != null && title.length() != 0)
                article.append(title).append("\n");
            if (url != null)
                article.append(url);
            if (description != null && description.length() != 0)
                article.append("\n").append(description);
        }

        Intent intent = new Intent(this, writeNoteWidgetActivity.class);
        intent.putExtra("content", article.toString());
        startActivity(intent);
        finish();
    }
}
