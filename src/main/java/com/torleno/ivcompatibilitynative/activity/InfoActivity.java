/*
 * Shows the about text from a DAO whose class arrives in the intent, then the version name and
 * code; the up button reopens the calling screen and closes this one.
 */
package com.torleno.ivcompatibilitynative.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatTextView;

import com.fenravex.compatibility.BuildConfig;
import com.torleno.ivcompatibilitynative.db.CompatibilityDaoImpl;

/**
 * Shows the content's about text and the app's version. The up button returns to the calling
 * screen, which extra.back.activity is and extra.back.item names.
 */
public class InfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(intent.getStringExtra("extra.back.item"));

        CompatibilityDaoImpl dao;
        try {
            // The extra holds a Class; newInstance needs a public no-argument constructor, and any
            // reflective failure ends the screen with a RuntimeException.
            dao = (CompatibilityDaoImpl) ((Class) intent.getSerializableExtra("extra.compatibility.dao.class")).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("dao creation", e);
        }
        dao.setContext(this);

        AppCompatTextView infoText = new AppCompatTextView(this);
        infoText.setPadding(20, 20, 20, 20);
        // The DAO has this activity as its context before the read; a blank line sets the version
        // apart from the about text.
        infoText.setText(dao.fetchAbout() + "\n\nVersion " + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")");
        setContentView(infoText);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        Intent back = new Intent(this, (Class) getIntent().getSerializableExtra("extra.back.activity"));
        // CLEAR_TOP with SINGLE_TOP reuses the back screen if it is already in the task, dropping
        // the screens above it.
        back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(back);
        finish();
        return true;
    }
}
