/*
 * Displays and changes the meeting's Q&A permissions through ConfMgr: anonymous asking, a two-way
 * choice of question visibility, and, only when all questions are visible, up-voting and attendee
 * answers. The view is built either by onCreateDialog for an alert dialog or by onCreateView when
 * launched as a fragment page, and both paths fill the same view fields. Each click sends a
 * conference command and updates the UI only if the command is accepted. While resumed, a ConfUI
 * listener re-reads the settings on certain status changes so the controls track the current
 * ConfMgr values.
 */
package com.belrozo.videobox.fragment.meeting.qa.more;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Acts as its own click listener for every option row, so onClick dispatches by view id.
 */
public class MoreQaDialog extends ZMDialogFragment implements View.OnClickListener {

    /**
     * Clickable rows wrapping each check box; clicks are handled on the row, and the check is set
     * from code only after the command succeeds.
     */
    private View allowAskQaOption;
    private View canUpVoteOption;
    private View canCommentOption;

    private CheckedTextView allowAskQaCheck;
    private CheckedTextView canUpVoteCheck;
    private CheckedTextView canCommentCheck;

    private TextView canUpVoteText;
    private TextView canCommentText;

    /**
     * Two mutually exclusive visibility rows; the current mode is shown by which selected image is
     * visible, not by any check state.
     */
    private View allQuestionsLayout;
    private View answerQaOnlyLayout;
    private ImageView allQuestionsSelected;
    private ImageView answerQaOnlySelected;
    private TextView allQuestionsText;
    private TextView answerQaOnlyText;
    private View divider;
    private ImageButton backButton;

    /**
     * Created once on the first onResume and reused, so removeListener in onPause removes the same
     * instance that was added.
     */
    private ConfUI.IConfUIListener confListener;

    /**
     * The back key can dismiss it; onCreateDialog also lets a touch outside the dialog cancel it.
     */
    public MoreQaDialog() {
        setCancelable(true);
    }

    /**
     * Tagged with the class name, the same tag that dismissDialog and updateDialog look up;
     * nothing is shown for a null or destroyed activity.
     */
    private static void showDialog(ZMActivity parentActivity) {
        if (parentActivity == null || parentActivity.isDestroyed()) {
            return;
        }
        MoreQaDialog dialog = new MoreQaDialog();
        dialog.show(parentActivity.getSupportFragmentManager(), MoreQaDialog.class.getName());
    }

    /**
     * Refreshes an already added instance in place; does nothing if the activity is null or not
     * active, or if no added dialog with the tag exists.
     */
    private static void updateDialog(ZMActivity parentActivity) {
        if (parentActivity == null || !parentActivity.isActive()) {
            return;
        }

        MoreQaDialog dialog = (MoreQaDialog)parentActivity.getSupportFragmentManager().findFragmentByTag(MoreQaDialog.class.getName());
        if (dialog != null && dialog.isAdded()) {
            dialog.refreshOptions();
        }
    }

    /**
     * Reads the current setting and requests its opposite; the check box is flipped only when
     * handleConfCmd returns true, so a rejected command leaves the UI matching the unchanged
     * setting. For example, with anonymous asking on, the off command is sent and on success the
     * box becomes unchecked.
     */
    private void toggleAskAnonymously() {
        final ConfMgr confMgr = ConfMgr.getInstance();
        final boolean isAllowAskQuestionAnonymously = confMgr.isAllowAskQuestionAnonymously();
        // 124 turns anonymous questions off, 123 turns them on
        if (confMgr.handleConfCmd(isAllowAskQuestionAnonymously ? 124 : 123)) {
            allowAskQaCheck.setChecked(!isAllowAskQuestionAnonymously);
        }
    }

    /**
     * Same read, invert and confirm pattern as toggleAskAnonymously, applied to attendee
     * up-voting.
     */
    private void toggleCanUpVote() {
        final ConfMgr confMgr = ConfMgr.getInstance();
        final boolean isAllowAttendeeUpvoteQuestion = confMgr.isAllowAttendeeUpvoteQuestion();
        // 128 turns up-voting off, 127 turns it on
        if (confMgr.handleConfCmd(isAllowAttendeeUpvoteQuestion ? 128 : 127)) {
            canUpVoteCheck.setChecked(!isAllowAttendeeUpvoteQuestion);
        }
    }

    /**
     * Same read, invert and confirm pattern, applied to attendee answers.
     */
    private void toggleCanComment() {
        final ConfMgr confMgr = ConfMgr.getInstance();
        final boolean isAllowAttendeeAnswerQuestion = confMgr.isAllowAttendeeAnswerQuestion();
        // 130 turns attendee answers off, 129 turns them on
        if (confMgr.handleConfCmd(isAllowAttendeeAnswerQuestion ? 130 : 129)) {
            canCommentCheck.setChecked(!isAllowAttendeeAnswerQuestion);
        }
    }

    /**
     * Sends the command only when all-questions mode is not already on, so tapping the selected
     * row sends nothing; on success the visibility rows and the dependent options are redrawn.
     */
    private void requestAllQuestions() {
        final ConfMgr confMgr = ConfMgr.getInstance();
        if (!confMgr.isAllowAttendeeViewAllQuestion() && confMgr.handleConfCmd(125)) {
            applyViewAllQuestion(true);
        }
    }

    /**
     * Mirror of requestAllQuestions: acts only when all-questions mode is currently on, and on
     * success hides the dependent options.
     */
    private void requestAnswerQaOnly() {
        final ConfMgr confMgr = ConfMgr.getInstance();
        if (confMgr.isAllowAttendeeViewAllQuestion() && confMgr.handleConfCmd(126)) {
            applyViewAllQuestion(false);
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.optionChkAllowAskQA) {
            toggleAskAnonymously();
        } else if (id == R.id.optionChkCanComment) {
            toggleCanComment();
        } else if (id == R.id.optionChkCanUpVote) {
            toggleCanUpVote();
        } else if (id == R.id.llAnswerQaOnly) {
            requestAnswerQaOnly();
        } else if (id == R.id.llAllQuestions) {
            requestAllQuestions();
        } else if (id == R.id.btnBack) {
            closeDialog();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTheme(R.style.ZMDialog_Material);

        View contentView = buildDialogView();
        builder.setView(contentView);
        builder.setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        });

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Builds the content view when shown as a fragment, including the back button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_dialog_qa_more, container, false);

        allowAskQaOption = view.findViewById(R.id.optionChkAllowAskQA);
        canCommentOption = view.findViewById(R.id.optionChkCanComment);
        canUpVoteOption = view.findViewById(R.id.optionChkCanUpVote);
        // Only this path binds the back button; buildDialogView leaves it unset.
        backButton = view.findViewById(R.id.btnBack);

        allowAskQaOption.setOnClickListener(this);
        canCommentOption.setOnClickListener(this);
        canUpVoteOption.setOnClickListener(this);

        allowAskQaCheck = view.findViewById(R.id.chkAllowAskQA);
        canUpVoteCheck = view.findViewById(R.id.chkCanUpVote);
        canCommentCheck = view.findViewById(R.id.chkCanComment);
        canCommentText = view.findViewById(R.id.txtCanComment);
        canUpVoteText = view.findViewById(R.id.txtCanUpVote);
        allQuestionsLayout = view.findViewById(R.id.llAllQuestions);
        answerQaOnlyLayout = view.findViewById(R.id.llAnswerQaOnly);

        allQuestionsSelected = view.findViewById(R.id.imgSelectedAllQuestions);
        answerQaOnlySelected = view.findViewById(R.id.imgSelectedAnswerQaOnly);
        allQuestionsText = view.findViewById(R.id.txtAllQuestions);
        answerQaOnlyText = view.findViewById(R.id.txtAnswerQaOnly);
        divider = view.findViewById(R.id.viewDivider);

        allQuestionsLayout.setOnClickListener(this);
        answerQaOnlyLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Syncs the controls with the current settings before the first display.
        refreshOptions();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        final ConfUI confUi = ConfUI.getInstance();
        confUi.removeListener(confListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Built lazily so repeated resumes reuse one listener instead of registering duplicates.
        if (confListener == null) {
            confListener = new ConfUI.SimpleConfUIListener() {
                @Override
                public boolean onConfStatusChanged2(int status, long arg) {
                    // Q&A permission changes
                    if (status == 30
                            || status == 32
                            || status == 33
                            || status == 34) {
                        refreshOptions();
                    }
                    // Returns true for every status, including those that trigger no refresh.
                    return true;
                }
            };
        }
        final ConfUI confUi = ConfUI.getInstance();
        confUi.addListener(confListener);
        // Refreshes here because callbacks were not received while paused.
        refreshOptions();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Opens the screen as a fragment hosted by SimpleActivity with empty arguments and request
     * code 0, so onCreateView builds the UI together with its back button.
     */
    public static void launch(ZMActivity activity) {
        Bundle args = new Bundle();
        SimpleActivity.show(activity, MoreQaDialog.class.getName(), args, 0);
    }

    /**
     * Looks up the instance by the class-name tag; a null manager or a missing instance is
     * ignored.
     */
    public static void dismissDialog(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        MoreQaDialog dialog = (MoreQaDialog)fragmentManager.findFragmentByTag(MoreQaDialog.class.getName());
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * allowAskQaCheck is null until one of the view-building paths has run, so earlier calls are
     * ignored. The up-vote and comment checks are set inside applyViewAllQuestion, and only when
     * all-questions mode is on.
     */
    private void refreshOptions() {
        if (allowAskQaCheck == null) {
            return;
        }
        ConfMgr confMgr = ConfMgr.getInstance();
        allowAskQaCheck.setChecked(confMgr.isAllowAskQuestionAnonymously());
        applyViewAllQuestion(confMgr.isAllowAttendeeViewAllQuestion());
    }

    private void closeDialog() {
        // finishFragment(true) closes the fragment page; the back button is the only caller.
        finishFragment(true);
    }

    private View buildDialogView() {
        // Inflates through a themed context so the content matches the dialog style; unlike
        // onCreateView it leaves backButton unbound.
        View contentView = View.inflate(new ContextThemeWrapper(getActivity(), R.style.ZMDialog_Material), R.layout.zm_dialog_qa_more, null);
        allowAskQaOption = contentView.findViewById(R.id.optionChkAllowAskQA);
        canCommentOption = contentView.findViewById(R.id.optionChkCanComment);
        canUpVoteOption = contentView.findViewById(R.id.optionChkCanUpVote);

        allowAskQaOption.setOnClickListener(this);
        canCommentOption.setOnClickListener(this);
        canUpVoteOption.setOnClickListener(this);

        allowAskQaCheck = contentView.findViewById(R.id.chkAllowAskQA);
        canUpVoteCheck = contentView.findViewById(R.id.chkCanUpVote);
        canCommentCheck = contentView.findViewById(R.id.chkCanComment);
        canCommentText = contentView.findViewById(R.id.txtCanComment);
        canUpVoteText = contentView.findViewById(R.id.txtCanUpVote);
        allQuestionsLayout = contentView.findViewById(R.id.llAllQuestions);
        answerQaOnlyLayout = contentView.findViewById(R.id.llAnswerQaOnly);

        allQuestionsSelected = contentView.findViewById(R.id.imgSelectedAllQuestions);
        answerQaOnlySelected = contentView.findViewById(R.id.imgSelectedAnswerQaOnly);
        allQuestionsText = contentView.findViewById(R.id.txtAllQuestions);
        answerQaOnlyText = contentView.findViewById(R.id.txtAnswerQaOnly);
        divider = contentView.findViewById(R.id.viewDivider);

        allQuestionsLayout.setOnClickListener(this);
        answerQaOnlyLayout.setOnClickListener(this);

        refreshOptions();
        return contentView;
    }

    /**
     * Redraws the visibility section for the given mode. If the conference context is null, it
     * returns before touching any view and leaves the previous state on screen.
     */
    private void applyViewAllQuestion(boolean isAllowedViewAll) {
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfContext confContext = confMgr.getConfContext();
        if (confContext == null) {
            return;
        }

        Resources res = getResources();
        // When the mode cannot be changed, both rows are disabled and dimmed to 30% opacity with
        // secondary text color, but the current selection is still shown.
        if (confContext.isAllowAttendeeViewAllQuestionChangable()) {
            allQuestionsLayout.setEnabled(true);
            answerQaOnlyLayout.setEnabled(true);
            allQuestionsSelected.setAlpha(1f);
            answerQaOnlySelected.setAlpha(1f);

            allQuestionsText.setTextColor(res.getColor(R.color.zm_v2_txt_primary));
            answerQaOnlyText.setTextColor(res.getColor(R.color.zm_v2_txt_primary));
        } else {
            allQuestionsLayout.setEnabled(false);
            answerQaOnlyLayout.setEnabled(false);
            allQuestionsSelected.setAlpha(0.3f);
            answerQaOnlySelected.setAlpha(0.3f);

            allQuestionsText.setTextColor(res.getColor(R.color.zm_v2_txt_secondary));
            answerQaOnlyText.setTextColor(res.getColor(R.color.zm_v2_txt_secondary));
        }

        // All-questions mode shows the divider and the up-vote and comment rows, each enabled only
        // if its own changeable flag is set, with the checks re-read from ConfMgr.
        if (isAllowedViewAll) {
            allQuestionsSelected.setVisibility(View.VISIBLE);
            answerQaOnlySelected.setVisibility(View.INVISIBLE);

            divider.setVisibility(View.VISIBLE);

            canCommentOption.setVisibility(View.VISIBLE);
            canUpVoteOption.setVisibility(View.VISIBLE);
            canUpVoteCheck.setChecked(confMgr.isAllowAttendeeUpvoteQuestion());
            canCommentCheck.setChecked(confMgr.isAllowAttendeeAnswerQuestion());

            if (confContext.isAllowAttendeeUpvoteQuestionChangable()) {
                canUpVoteOption.setEnabled(true);
                canUpVoteCheck.setEnabled(true);
                canUpVoteText.setTextColor(res.getColor(R.color.zm_v2_txt_primary));
            } else {
                canUpVoteOption.setEnabled(false);
                canUpVoteCheck.setEnabled(false);
                canUpVoteText.setTextColor(res.getColor(R.color.zm_v2_txt_secondary));
            }

            if (confContext.isAllowAttendeeAnswerQuestionChangable()) {
                canCommentOption.setEnabled(true);
                canCommentCheck.setEnabled(true);
                canCommentText.setTextColor(res.getColor(R.color.zm_v2_txt_primary));
            } else {
                canCommentOption.setEnabled(false);
                canCommentCheck.setEnabled(false);
                canCommentText.setTextColor(res.getColor(R.color.zm_v2_txt_secondary));
            }
        } else {
            // Otherwise the dependent rows are hidden with GONE so they take no space, and their
            // checks are left as they were.
            allQuestionsSelected.setVisibility(View.INVISIBLE);
            answerQaOnlySelected.setVisibility(View.VISIBLE);

            divider.setVisibility(View.GONE);

            canCommentOption.setVisibility(View.GONE);
            canUpVoteOption.setVisibility(View.GONE);
        }
    }
}
