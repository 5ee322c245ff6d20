/*
 * Either hands off to the installer at once or binds DownloadService for as long as it is open.
 * With a completed=yes extra it starts DownloadService.installIntent and finishes; otherwise it
 * shows the download layout, wires the cancel button and binds the service through the connection
 * field. serviceBound guards onDestroy so that unbindService runs only for a live binding.
 */
package com.lorranor.luan2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

/**
 * Shows the update download's progress, with a cancel button, while DownloadService downloads.
 * Opened from the completed notification (extra completed=yes), it installs the saved file.
 */
public class DownloadActivity extends Activity {
    DownloadBinder binder;
    boolean serviceBound;
    TextView progressText;
    final Handler progressHandler = new ProgressTextHandler(this);
    final MessageListener messageListener = new ActivityMessageListener(this);
    private final DownloadServiceConnection connection = new DownloadServiceConnection(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return skips setContentView and bindService, so onDestroy finds serviceBound false
        // and unbinds nothing.
        if ("yes".equals(getIntent().getStringExtra("completed"))) {
            startActivity(DownloadService.installIntent());
            finish();
            return;
        }
        setContentView(R.layout.download);
        progressText = findViewById(R.id.progress_text);
        findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this));
        bindService(new Intent(this, DownloadService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        if (serviceBound) {
            unbindService(connection);
            serviceBound = false;
        }
        super.onDestroy();
    }
}
