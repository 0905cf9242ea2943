package com.selrovik.recipe;

/**
 * The login screen.
 */
public class LoginActivity extends LoginBakActivity {
}
