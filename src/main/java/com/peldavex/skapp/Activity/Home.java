package com.peldavex.skapp.Activity;

import androidx.appcompat.app.AppCompatActivity;

/** The main screen after sign-in. */
public class Home extends AppCompatActivity {
}
