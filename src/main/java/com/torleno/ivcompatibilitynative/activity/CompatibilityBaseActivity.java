/*
 * Gives each compatibility screen the main options menu and routes its picks: info and legend go
 * to the subclass's showInfo and showLegend, home finishes the screen, and a one-button dialog
 * shows messages.
 */
package com.torleno.ivcompatibilitynative.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;

import com.fenravex.compatibility.R;

/**
 * Base of the compatibility screens: the main menu with home, info and legend, and a message
 * dialog.
 */
public abstract class CompatibilityBaseActivity extends Activity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_info) {
            showInfo();
        } else if (id == R.id.action_legend) {
            showLegend();
        } else if (id == R.id.action_home) {
            finish();
        } else {
            // Items outside this menu go to Activity's own handling; the three handled ids return
            // true to mark the selection consumed.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    protected abstract void showInfo();

    protected abstract void showLegend();

    protected void showMessageDialog(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", null).show();
    }
}
