package com.privevel.strobo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ToggleButton;

/**
 * Strobe screen. The on/off button and the speed bar steer the single StroboController thread
 * through its static flags; the picture saved in SettingsActivity is shown behind it.
 */
public class MainActivity extends AppCompatActivity {

    //Lido pela SettingsActivity: com ele ligado a tela de configuracoes carrega o banner
    public static boolean showAds = true;

    // timeOff of each position of the speed bar. The first, 750, is steady light; timeOn 50 with
    // timeOff 200 gives 4 flashes per second.
    private static final int[] VELOCIDADES = {750, 500, 350, 200, 100, 50};

    // Only one thread for the whole app: its flags are static and its loop never ends.
    private static StroboController strobo;

    private LinearLayout fundo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fundo = findViewById(R.id.fundo);

        findViewById(R.id.configuracoes).setOnClickListener(
                v -> startActivity(new Intent(MainActivity.this, SettingsActivity.class)));

        // The controls start from the thread's current state, which outlives the screen.
        ToggleButton ligaDesliga = findViewById(R.id.liga_desliga);
        ligaDesliga.setChecked(StroboController.flag);
        ligaDesliga.setOnCheckedChangeListener((buttonView, isChecked) -> StroboController.flag = isChecked);

        SeekBar velocidade = findViewById(R.id.velocidade);
        velocidade.setMax(VELOCIDADES.length - 1);
        for (int i = 0; i < VELOCIDADES.length; i++) {
            if (VELOCIDADES[i] == StroboController.timeOff) {
                velocidade.setProgress(i);
            }
        }
        velocidade.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                StroboController.timeOff = VELOCIDADES[progress];
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        if (!CameraInstanceSingleton.getInstance().hasFlash(this)) {
            Toast.makeText(this, R.string.sem_flash, Toast.LENGTH_LONG).show();
        } else if (strobo == null) {
            strobo = new StroboController(50, this);
            strobo.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StroboController.paused = false;
        // Saved by SettingsActivity under the same name for file and key.
        String imagem = getSharedPreferences("PIRADEV_STROBOLED_BG_DRAW_19286437362840", MODE_PRIVATE)
                .getString("PIRADEV_STROBOLED_BG_DRAW_19286437362840", null);
        if (imagem != null) {
            BackgroundManager.updateBackground(this, fundo, imagem);
        } else {
            fundo.setBackgroundResource(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The thread releases the camera while paused and opens it again once this clears.
        StroboController.paused = true;
    }
}
