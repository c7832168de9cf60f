// Stand-in for the support library's AppCompatActivity (appcompat-v7, served by no reachable registry):
// a plain Activity whose support action bar is the platform's own.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

    public ActionBar getSupportActionBar() {
        return new ActionBar(getActionBar());
    }
}
