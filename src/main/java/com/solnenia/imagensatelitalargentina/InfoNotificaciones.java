package com.solnenia.imagensatelitalargentina;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

/** Explains why alert notifications need the location in the background, and asks for it. */
public class InfoNotificaciones extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_notificaciones);
        findViewById(R.id.btnPermitirUbicacion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.requestPermissions(InfoNotificaciones.this,
                        new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 3);
            }
        });
    }
}
