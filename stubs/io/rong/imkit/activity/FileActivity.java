// Stand-in for the IM SDK (not served by any registry): the file screen, the "FileMessage" extra's name and size and a button that views its media URL.
package io.rong.imkit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvitix.fanggeaitetxl.R;

import io.rong.message.FileMessage;

public class FileActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FileMessage file = getIntent().getParcelableExtra("FileMessage");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(file.getName() + "\n" + Formatter.formatFileSize(this, file.getSize()));
        layout.addView(text);
        Button open = new Button(this);
        open.setText(R.string.rc_ac_file_download_open_file_btn);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The real screen downloads the file and then opens the saved copy; this one
                // passes the remote media URL straight to the viewer.
                startActivity(new Intent(Intent.ACTION_VIEW, file.getMediaUrl()));
            }
        });
        layout.addView(open);
        setContentView(layout);
    }
}
