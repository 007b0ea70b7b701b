/*
 * Loads the languages offered for the organization and main student enrollment stored in the
 * shared prefs and shows them as a list. A tap saves the chosen language's id as
 * "ChangedLanguageId", toasts its text and closes the screen. A missing body or a failed call
 * shows the alert dialog and leaves the list empty.
 */
package com.velvero.myclassboard.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velvero.myclassboard.model.LanguageToChangeModel;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The languages the school offers for its menus; picking one keeps it as "ChangedLanguageId".
 */
public class ChangeLanguageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ListView listView = new ListView(this);
        setContentView(listView);
        // Both ids are stored as strings and parsed here; a missing key gives 0, and a stored
        // value that is not an integer makes parseInt throw.
        int orgId = Integer.parseInt(Utility.getSharedPrefs(this).getString("orgnizationIdKey", "0"));
        int mainStudentEnrollmentId = Integer.parseInt(Utility.getSharedPrefs(this).getString("main_student_enrollment_id", "0"));
        ApiClient.getClient1(this).create(ApiInterface.class)
                .GetLanguagesToChange(orgId, mainStudentEnrollmentId, Utility.getSchoolApiKey(this))
                .enqueue(new Callback<ArrayList<LanguageToChangeModel>>() {
                    @Override
                    public void onResponse(Call<ArrayList<LanguageToChangeModel>> call, Response<ArrayList<LanguageToChangeModel>> response) {
                        if (response.body() == null) {
                            Utility.showAlertDialog(ChangeLanguageActivity.this);
                            return;
                        }
                        final ArrayList<LanguageToChangeModel> languages = response.body();
                        // ArrayAdapter shows each language by its toString(), which is the same
                        // text the toast uses.
                        listView.setAdapter(new ArrayAdapter<>(ChangeLanguageActivity.this, android.R.layout.simple_list_item_1, languages));
                        listView.setOnItemClickListener((parent, view, position, id) -> {
                            Utility.getSharedPrefs(ChangeLanguageActivity.this).edit()
                                    .putInt("ChangedLanguageId", languages.get(position).getLanguageId()).commit();
                            Toast.makeText(getApplicationContext(), languages.get(position).toString(), Toast.LENGTH_SHORT).show();
                            finish();
                        });
                    }

                    @Override
                    public void onFailure(Call<ArrayList<LanguageToChangeModel>> call, Throwable t) {
                        Utility.showAlertDialog(ChangeLanguageActivity.this);
                    }
                });
    }
}
