/*
 * Lists the accounts passed in the AliasUsers extra, one row each. A tap stores the chosen account
 * as JSON under "UserDetails" in the shared prefs and then starts ValidatePasswordActivity. A
 * static field points to the running screen between onCreate and onDestroy.
 */
package com.velvero.myclassboard.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.velvero.myclassboard.model.AliasUserModel;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

/**
 * The accounts of one username: picking one stores it as the user to sign in and opens the
 * password screen.
 */
public class AliasUsersActivity extends AppCompatActivity {
    /**
     * Points at the live screen from onCreate until onDestroy clears it, so this static reference
     * never outlives the screen.
     */
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Requires the AliasUsers extra, because the loop below reads the list directly.
        final ArrayList<AliasUserModel> aliasUsers = getIntent().getParcelableArrayListExtra("AliasUsers");
        ArrayList<String> rows = new ArrayList<>();
        for (AliasUserModel user : aliasUsers) {
            // Builds two lines per row: for example, name S, code E1, branch B, class V and
            // section A give "S (E1)" above "B V>>A".
            rows.add(user.getStudentName() + " (" + user.getEnrollmentCode() + ")\n" + user.getBranchName()
                    + " " + user.getClassName() + ">>" + user.getSectionName());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Utility.getSharedPrefs(this).edit()
                    .putString("UserDetails", new Gson().toJson(aliasUsers.get(position))).commit();
            startActivity(new Intent(this, ValidatePasswordActivity.class));
        });
        setContentView(listView);
    }

    @Override
    protected void onDestroy() {
        activity = null;
        super.onDestroy();
    }
}
