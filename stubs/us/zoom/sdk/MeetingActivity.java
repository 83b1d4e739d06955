package us.zoom.sdk;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the Zoom SDK's meeting screen (see ZoomSDK), which apps extend to give it their
 * own layout: it shows the layout getLayout() names, and its leave action leaves the meeting
 * and closes the screen. It shows no video.
 */
public class MeetingActivity extends AppCompatActivity {

    /** The layout of the meeting screen; 0 shows none. */
    protected int getLayout() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = getLayout();
        if (layout != 0) {
            setContentView(layout);
        }
    }

    public void onClickLeave() {
        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
        if (meetingService != null) {
            meetingService.leaveCurrentMeeting(false);
        }
        finish();
    }
}
