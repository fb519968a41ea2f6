/*
 * Settings screen whose buttons call public methods that take a View: rate, more apps, share, pick
 * a background image, or restore. A picked image's URI string is stored in private
 * SharedPreferences, and on KitKat and later its read grant is kept across restarts. The restore
 * button deletes that entry. The store and share actions send analytics events, and onStart and
 * onStop report the screen to the tracker.
 */
package com.privevel.strobo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Request code that ties the picker result in onActivityResult back to trocaFundo.
     */
    private final int IMAGEM_FUNDO = 10;
    private AdView adView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // The banner loads only when MainActivity's showAds flag is set; otherwise adView stays
        // null.
        if (MainActivity.showAds) {
            adView = findViewById(R.id.adView);
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        }
    }

    public void avaliar(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.privevel.strobo"));
        MapBuilder hitEvent = MapBuilder.createEvent("ACOES",     // Event category (required)
                "AVALIAR",  // Event action (required)
                "AVALIAR",   // Event label
                null);            // Event value

        EasyTracker.getInstance(this).send(hitEvent.build());
        startActivity(intent);
    }

    public void maisApps(View v) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:SampleStudio"));
        MapBuilder hitEvent = MapBuilder.createEvent("ACOES",     // Event category (required)
                "MAISAPPS",  // Event action (required)
                "MAISAPPS",   // Event label
                null);            // Event value

        EasyTracker.getInstance(this).send(hitEvent.build());
        startActivity(intent);
    }


    public void compartilhar(View v) {
        // Constructing ShareAction is what launches the share chooser; the event is sent after it.
        new ShareAction(this);
        MapBuilder hitEvent = MapBuilder.createEvent("ACOES",     // Event category (required)
                "COMPARTILHAR",  // Event action (required)
                "COMPARTILHAR",   // Event label
                null);            // Event value
        EasyTracker.getInstance(this).send(hitEvent.build());
    }


    public void trocaFundo(View v) {
        //Se o Android nao for Jelly Bean Mr1 ou superior o recurso fica desabilitado
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Toast.makeText(SettingsActivity.this, "Apenas Android 4.2 ou superior", Toast.LENGTH_LONG).show();
        } else {
            Intent intent;
            // API 17 and 18 use GET_CONTENT. From KitKat, OPEN_DOCUMENT with CATEGORY_OPENABLE
            // returns a document URI whose permission onActivityResult can persist.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
            } else {
                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
            }
            intent.setType("image/*");
            startActivityForResult(intent, IMAGEM_FUNDO);
        }
    }

    public void restauraTela(View v) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Toast.makeText(SettingsActivity.this, "Apenas Android 4.2 ou superior", Toast.LENGTH_LONG).show();
        } else {
            // The same string is both the preferences file name and the key, matching what
            // onActivityResult writes; removing the key drops the stored URI.
            SharedPreferences pref = getSharedPreferences("PIRADEV_STROBOLED_BG_DRAW_19286437362840", MODE_PRIVATE);
            // commit writes synchronously and returns false on failure, so the toast appears only
            // when the removal was saved.
            if (pref.edit().remove("PIRADEV_STROBOLED_BG_DRAW_19286437362840").commit()) {
                Toast.makeText(SettingsActivity.this, "Tela Restaurada!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == IMAGEM_FUNDO && resultCode == RESULT_OK) {
            // Keeps only the read and write grant bits from the result. For a result that grants
            // just read, takeFlags equals FLAG_GRANT_READ_URI_PERMISSION.
            int takeFlags = data.getFlags()
                    & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Without a persisted grant, the stored URI could not be read again after a
                // restart.
                getContentResolver().takePersistableUriPermission(data.getData(), takeFlags);
            }
            SharedPreferences pref = getSharedPreferences("PIRADEV_STROBOLED_BG_DRAW_19286437362840", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("PIRADEV_STROBOLED_BG_DRAW_19286437362840", data.getData().toString());
            if (editor.commit()) {
                Toast.makeText(SettingsActivity.this, "Tela Atualizada!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The paired start and stop calls let the tracker record time spent on this screen.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }


}
