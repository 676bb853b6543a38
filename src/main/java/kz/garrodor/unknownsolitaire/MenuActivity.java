/*
 * Shows a menu whose buttons report the player's choice through the Global flags and the activity
 * result. The caller passes the remaining shuffle attempts as an extra, which either labels or
 * disables the shuffle button. Each click first clears the flags; shuffle, new game and exit set
 * RESULT_OK and one flag before finishing, help opens HelpActivity on top, and a tap on the
 * background layout just closes the menu.
 */
package kz.garrodor.unknownsolitaire;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class MenuActivity extends Activity implements View.OnClickListener {

    private Button shuffleBtn;
    private Button newGameBtn;
    private Button helpBtn;
    private Button exitBtn;

    private RelativeLayout relativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.d(Constants.TAG, "MenuActivity.onCreate()");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu);

        relativeLayout = findViewById(R.id.relative_layout);
        relativeLayout.setOnClickListener(this);

        shuffleBtn = findViewById(R.id.shuffle_button);
        shuffleBtn.setOnClickListener(this);

        newGameBtn = findViewById(R.id.new_game_button);
        newGameBtn.setOnClickListener(this);

        helpBtn = findViewById(R.id.help_button);
        helpBtn.setOnClickListener(this);

        exitBtn = findViewById(R.id.exit_button);
        exitBtn.setOnClickListener(this);

        // A missing extra counts as 0, which disables shuffle; with 2 the button shows the shuffle
        // string followed by " (2)".
        int attemptNumber = getIntent().getIntExtra(Constants.EXTRA_ATTEMPTS, 0);

        if (attemptNumber > 0) {
            shuffleBtn.setText(getResources().getString(R.string.shuffle) + " ("+ attemptNumber + ")");
        }
        else {
            shuffleBtn.setEnabled(false);
        }

    }

    @Override
    public void onClick(View view) {

        // Runs before the switch, so a help or background click leaves every flag false.
        Global.reset();

        switch (view.getId()) {

            case R.id.relative_layout:

                // No setResult here, so the caller receives the activity's default cancelled
                // result with no flag raised.
                finish();

                break;

            case R.id.shuffle_button:

                setResult(RESULT_OK);

                Global.setShuffle(true);

                finish();

                break;

            case R.id.new_game_button:

                setResult(RESULT_OK);

                Global.setNewGame(true);

                finish();

                break;

            case R.id.help_button:

                Intent intent = new Intent(this, HelpActivity.class);
                startActivity(intent);

                break;

            case R.id.exit_button:

                setResult(RESULT_OK);

                Global.setExit(true);

                finish();

                break;

            default:
                break;
        }

    }

    private void showShortMessage(int res) {
        Toast.makeText(getApplicationContext(), getResources().getString(res), Toast.LENGTH_SHORT).show();
    }

}
