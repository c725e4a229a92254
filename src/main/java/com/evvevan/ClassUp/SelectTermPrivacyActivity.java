/*
 * Shows a two-item list, Terms and Policy, and opens TermsPrivacyActivity with a title and a web
 * address for the chosen item.
 */
package com.evvevan.ClassUp;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

public class SelectTermPrivacyActivity extends AppCompatActivity {


    @BindView(R.id.termprivacyList)
    ListView termprivacyList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_termprivacy);

        ButterKnife.bind(this);

        // Position 0 is Terms, and the listener treats every other position as Policy, so this
        // order must match the branches below.
        String[] lists = {getString(R.string.Terms), getString(R.string.Policy)};

        ArrayAdapter<String> adapter =
                new ArrayAdapter<> (this, android.R.layout.simple_list_item_1, lists);

        termprivacyList.setAdapter(adapter);


        termprivacyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                ClassUpApplication singleton = ClassUpApplication.getInstance();

                Intent intent;
                Bundle bundle = new Bundle();
                if(position==0) //Terms
                {
                    bundle.putString("title", getString(R.string.Terms));

                    String url = "http://www.maker.example/terms";

                    // Only the language code "ko" switches to the Korean page; every other
                    // language gets the default page.
                    if(singleton.language.equals("ko"))
                        url = "http://www.maker.example/ko/terms";

                    bundle.putString("url", url);

                    intent = new Intent(SelectTermPrivacyActivity.this, TermsPrivacyActivity.class);

                }

                else { // Policy
                    bundle.putString("title", getString(R.string.Policy));

                    String url = "http://www.maker.example/privacy";

                    if(singleton.language.equals("ko"))
                        url = "http://www.maker.example/ko/privacy";

                    bundle.putString("url", url);

                    intent = new Intent(SelectTermPrivacyActivity.this, TermsPrivacyActivity.class);

                }

                // TermsPrivacyActivity receives the chosen page through the "title" and "url"
                // extras.
                intent.putExtras(bundle);

                startActivity(intent);
            }
        });

    }

    public void backBtnPressed(View v)
    {
        finish();
    }


}
