/*
 * Previews a video file before sending. The path from the "video_play_src" extra is played by a
 * VideoPlayFragment placed in the container, and the file's size is shown below it. Send returns
 * that same path under "filePath" with RESULT_OK, while cancel and the back key return
 * RESULT_CANCELED.
 */
package com.torrenor.ozzy.c2m;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class GalleryVideoPreviewActivity extends AppCompatActivity {

    private final String TAG = "CameraVideoPreview";
    private String filePath;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);

        filePath = getIntent().getStringExtra("video_play_src");
        Fragment newFragment = VideoPlayFragment.newInstance(filePath);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Replace whatever is in the container view with this fragment,
        // and add the transaction to the back stack
        transaction.replace(R.id.container, newFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Because onBackPressed finishes the activity directly, the back key never pops this
        // back-stack entry.
        transaction.addToBackStack(null);

        // Commit the transaction
        transaction.commit();

        LinearLayout cancelButton = (LinearLayout) findViewById(R.id.video_preview_cancel);
        LinearLayout sendButton = (LinearLayout) findViewById(R.id.video_preview_send);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                data.putExtra("filePath", filePath);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        TextView videoSize = (TextView) findViewById(R.id.video_preview_file_size);
        File file = new File(filePath);
        // File.length returns 0 for a file that does not exist, so a bad path shows a zero size
        // instead of failing.
        long fileSize = file.length();
        videoSize.setText(Utils.humanReadableByteCount(fileSize));
    }

    @Override
    public void onBackPressed() {

        setResult(RESULT_CANCELED);
        finish();

    }
}
