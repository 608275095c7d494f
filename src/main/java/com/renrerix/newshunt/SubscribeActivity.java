/*
 * Lets the reader subscribe by entering a name and an email, which are saved through
 * DatabaseHandler.addToUser with status 1 and then shown back in the status text. On opening, if
 * DatabaseHandler already reports a subscription, the stored name and email are shown at once.
 * Both fields are trimmed and required; an empty one gets an error marker and nothing is saved.
 */
package com.renrerix.newshunt;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.renrerix.newshunt.Utils.DatabaseHandler;

/**
 * Stores the reader's name and email as the single USER row, with status 1 for subscribed.
 */
public class SubscribeActivity extends AppCompatActivity {

    private EditText editTextName, editTextEmail;
    private TextView textViewStatus;
    private DatabaseHandler databaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);

        ImageButton imageButtonBack = findViewById(R.id.imageButtonBack);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        ConstraintLayout constraintLayoutHeader = findViewById(R.id.constraintLayoutHeader);
        Button buttonSubscribe = findViewById(R.id.buttonSubscribe);
        editTextName = findViewById(R.id.editTextName);
        editTextEmail = findViewById(R.id.editTextEmail);
        textViewStatus = findViewById(R.id.textViewStatus);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) constraintLayoutHeader.getLayoutParams();
        layoutParams.topMargin = AppConfig.getStatusBarHeight(this);
        constraintLayoutHeader.setLayoutParams(layoutParams);
        textViewTitle.setText(getString(R.string.subscribe));

        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Set before the click listener is attached, because subscribe and showSubscribed both use
        // this field.
        databaseHandler = new DatabaseHandler(this);
        if (databaseHandler.isSubscribed()) {
            showSubscribed();
        }

        buttonSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subscribe();
            }
        });
    }

    /**
     * The name is checked first, so when both fields are empty only the name field is marked and
     * the method returns before the email check.
     */
    private void subscribe() {
        String name = editTextName.getText().toString().trim();
        String email = editTextEmail.getText().toString().trim();
        if (name.isEmpty()) {
            editTextName.setError(getString(R.string.error_required));
            return;
        }
        if (email.isEmpty()) {
            editTextEmail.setError(getString(R.string.error_required));
            return;
        }

        DatabaseHandler.User user = new DatabaseHandler.User();
        user.name = name;
        user.email = email;
        user.status = 1;
        databaseHandler.addToUser(user);
        // The text is read back from the database instead of built from the local values, so it
        // shows what was stored.
        showSubscribed();
    }

    private void showSubscribed() {
        DatabaseHandler.User user = databaseHandler.getUser();
        // getUser must return a row here; both callers reach this only after isSubscribed is true
        // or just after a save.
        textViewStatus.setText(getString(R.string.subscribed_as, user.name, user.email));
    }
}
