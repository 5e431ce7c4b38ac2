/*
 * Previews a recorded video whose path arrives in the "video_play_src" intent extra, playing it
 * through VideoPlayFragment and showing the file size beneath it. The path is kept in filePath and
 * shared by the two button handlers and onBackPressed. Cancel and back delete the file and return
 * RESULT_CANCELED. Send keeps the file and returns RESULT_OK with the path under the "filePath"
 * extra.
 */
package com.torrenor.ozzy.c2m;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class CameraVideoPreviewActivity extends AppCompatActivity {

    private final String TAG = "CameraVideoPreview";
    /**
     * Set once in onCreate, and every exit path deletes or returns this same file.
     */
    private String filePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);

        filePath = getIntent().getStringExtra("video_play_src");

        Fragment videoPlayFragment = VideoPlayFragment.newInstance(filePath);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.container, videoPlayFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The back key never pops this back stack entry, because onBackPressed below finishes the
        // activity instead of calling super.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();


        LinearLayout cancelButton = (LinearLayout) findViewById(R.id.video_preview_cancel);
        LinearLayout sendButton = (LinearLayout) findViewById(R.id.video_preview_send);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(filePath);
                // The boolean from delete is ignored, so a file that could not be removed still
                // produces a canceled result.
                file.delete();
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("filePath", filePath);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });

        TextView fileSize = (TextView) findViewById(R.id.video_preview_file_size);
        File file = new File(filePath);
        // File.length returns 0 when the file does not exist, so a missing file shows as zero
        // bytes rather than failing here.
        long length = file.length();
        String formattedSize = Utils.humanReadableByteCount(length);
        fileSize.setText(formattedSize);
    }

    @Override
    public void onBackPressed() {
        try{
            File file = new File(filePath);
            file.delete();
        } catch (Exception e) {
            // A failure to delete is only logged, and the canceled result is still set and the
            // activity finished.
            Log.e(TAG, e.toString());
        }
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
