/*
 * Dialog-styled screen offering two choices: sign in opens LoginActivityMain and sign up opens
 * AccountInfoActivity, each with FLAG_ACTIVITY_CLEAR_TOP, and this screen finishes after either
 * one.
 */
package pk.meltatec.employer.registeration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import pk.meltatec.employer.LoginActivityMain;
import pk.meltatec.employer.R;

public class DialogSignINSignUPActivity extends Activity {
    String placeHolder = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(1);
        setContentView(R.layout.login_signup_dialog);
        Button signInButton = (Button) findViewById(R.id.btn_dialog_sign_in);
        signInButton.setVisibility(View.VISIBLE);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DialogSignINSignUPActivity.this, LoginActivityMain.class);
                // With CLEAR_TOP, any activities above an existing LoginActivityMain in the task
                // are closed, so it ends up on top instead of a copy being stacked over them.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                DialogSignINSignUPActivity.this.startActivity(intent);
                DialogSignINSignUPActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                DialogSignINSignUPActivity.this.finish();
            }
        });
        Button signUpButton = (Button) findViewById(R.id.btn_dialog_sign_up);
        signUpButton.setVisibility(View.VISIBLE);
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DialogSignINSignUPActivity.this, AccountInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                DialogSignINSignUPActivity.this.startActivity(intent);
                // Unlike sign in, this branch sets no transition override, so the default
                // animation is used.
                DialogSignINSignUPActivity.this.finish();
            }
        });
    }
}
