/*
 * Builds a questionnaire screen from JSON passed in the launching intent and collects the answers
 * when the user submits. initBundleData parses the extras into the poll array. onActivityFirstInit
 * then inflates one row per question into vBoxContainer, choosing a layout by the numeric question
 * type. Each row carries its data in view state: the row id is the question's "_id", the row tag
 * is its type, the question text view's tag is its code, and option widgets take their ids from
 * the "options" list. submitResult walks the rows, reads those values back along with the widget
 * state, passes each answer to submitQuestionResult, and then shows a dialog whose every button
 * closes the screen.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NumberParser;

public class Activity_Poll extends Activity_GeneralBase {
    public static String KEY_POLL_TITLE = "pollTitle";
    public static String KEY_POLL_JSON_OBJECT = "pollJsonObject";
    /**
     * Question type codes, matched against each question's "questionType" value in the JSON and
     * later against the row tag in submitResult.
     */
    public static final int KEY_ANSWER_TYPE_LOGICAL = 100;
    public static final int KEY_ANSWER_TYPE_NUMERICAL = 101;
    public static final int KEY_ANSWER_TYPE_DESCRIPTION = 102;
    public static final int KEY_ANSWER_TYPE_SINGLE_SELECT = 103;
    public static final int KEY_ANSWER_TYPE_MULTI_SELECT = 104;


    /**
     * Holds one inflated row per displayed question, in JSON order, and submitResult reads the
     * answers by walking its children.
     */
    public LinearLayout vBoxContainer;
    public Button btnSubmit;
    public TextView txtHint;

    /**
     * Set by initBundleData. It stays null when the extras are missing or fail to parse, and
     * initPollItems treats that as a reason to close.
     */
    public JSONArray pollsJSONArray = null;
    public JSONObject pollsJSON = null;
    public String title = "";

    @Override
    public int getActivityLayout() {
        return R.layout.activity_poll;
    }

    @Override
    public String getActionBarTitle() {
        return "";
    }

    @Override
    public void initBundleData() {
        // Any parse error, including a missing "poll" or "title" key, is tracked and swallowed, so
        // the fields keep their defaults and the screen does not crash.
        try {
            Bundle args = getIntent().getExtras();
            if (args != null) {
                String pollJSON = args.getString(KEY_POLL_JSON_OBJECT,"");
                if (pollJSON.trim().length() == 0) {
                    finish();
                }
                pollsJSON = new JSONObject(pollJSON);
                // The "poll" value is read as text and parsed again as an array, so each element
                // must be an object with the keys that the getXxxPoll builders read.
                pollsJSONArray = new JSONArray(pollsJSON.getString("poll"));
                title = pollsJSON.getString("title");
            }
        } catch (Exception ex) {
            AnalyticsTrackHelper.trackException(this, ex);
        }
    }

    @Override
    public void onActivityFirstInit() {
        initComponents();
    }

    private void initComponents() {
        vBoxContainer = (LinearLayout) findViewById(R.id.vBoxContainer);

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        txtHint = (TextView) findViewById(R.id.txtHint);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitResult();
            }
        });
        // Rows are added before the font helpers run, so the inflated question views are inside
        // the content tree passed to them.
        initPollItems();

        FontHelper.setViewTextStyleTypeFace((ViewGroup) getWindow()
                .getDecorView().findViewById(android.R.id.content));
        FontHelper.setViewTextBoldStyleTypeFace(btnSubmit);
    }


    private void initPollItems() {
        try {
            // The array is null when the extras were absent or could not be parsed, so there is
            // nothing to show.
            if (pollsJSONArray == null){
                finish();
                return;
            }
            for (int i = 0; i < pollsJSONArray.length(); i++){
                JSONObject pollObject = pollsJSONArray.getJSONObject(i);
                // A missing or non-numeric "questionType" throws here and closes the whole screen,
                // while a fault inside a single question only drops that row.
                int questionType = pollObject.getInt("questionType");
                View pollView = getPollView(questionType,pollObject);
                // unknown question types or malformed questions yield no view
                if (pollView == null)
                    continue;
                // The type is stored as the row tag as a boxed Integer, and submitResult parses
                // its text back to choose how to read the answer: 103 becomes "103" and then 103
                // again.
                pollView.setTag(questionType);
                vBoxContainer.addView(pollView);
            }
        } catch (JSONException ex) {
            AnalyticsTrackHelper.trackException(this,ex);
            finish();
        }
    }

    private View getPollView(int questionType, JSONObject pollObject) {
        View pollView = null;
        // Types outside 100 to 104 fall through with a null view, so the caller skips them.
        switch (questionType){
            case KEY_ANSWER_TYPE_DESCRIPTION:
                pollView = getDescriptionPoll(pollObject);
                break;
            case KEY_ANSWER_TYPE_LOGICAL:
                pollView = getLogicalPoll(pollObject);
                break;
            case KEY_ANSWER_TYPE_MULTI_SELECT:
                pollView = getMultiChoicePoll(pollObject);
                break;
            case KEY_ANSWER_TYPE_NUMERICAL:
                pollView = getNumericPoll(pollObject);
                break;
            case KEY_ANSWER_TYPE_SINGLE_SELECT:
                pollView = getSingleChoicePoll(pollObject);
                break;
        }
        return pollView;
    }

    private View getDescriptionPoll(JSONObject pollObject) {
        try {
            int id = pollObject.getInt("_id");
            String question = pollObject.getString("question");
            String questionCode = pollObject.getString("questionCode");
            View view = getLayoutInflater().inflate(R.layout.list_item_poll_description, null);
            // The question's "_id" becomes the row's view id so submitResult can recover it with
            // getId, and the question code goes on the question text view's tag.
            view.setId(id);
            ((TextView) view.findViewById(R.id.txtQuestion)).setText(question);
            ((TextView) view.findViewById(R.id.txtQuestion)).setTag(questionCode);
            return view;
        } catch (JSONException ex) {
            AnalyticsTrackHelper.trackException(this,ex);
        }
        return null;
    }

    private View getLogicalPoll(JSONObject pollObject) {
        try {
            int id = pollObject.getInt("_id");
            String question = pollObject.getString("question");
            String questionCode = pollObject.getString("questionCode");
            View view = getLayoutInflater().inflate(R.layout.list_item_poll_logical, null);
            view.setId(id);
            ((TextView) view.findViewById(R.id.txtQuestion)).setText(question);
            ((TextView) view.findViewById(R.id.txtQuestion)).setTag(questionCode);
            return view;
        } catch (JSONException ex) {
            AnalyticsTrackHelper.trackException(this,ex);
        }
        return null;
    }

    private View getMultiChoicePoll(JSONObject pollObject) {
        try {
            int id = pollObject.getInt("_id");
            String question = pollObject.getString("question");
            String questionCode = pollObject.getString("questionCode");
            // "options" holds option numbers and "faOptions" holds their labels, both separated by
            // ";" and paired by index, so both lists need the same count. For example, "4;5" with
            // "Yes;No" gives checkboxes with ids 4 and 5, labelled Yes and No.
            String[] items = pollObject.getString("options").split(";");
            String[] faItems = pollObject.getString("faOptions").split(";");
            LayoutInflater lf = getLayoutInflater();
            View view = lf.inflate(R.layout.list_item_poll_multi_choice, null);
            view.setId(id);
            ((TextView) view.findViewById(R.id.txtQuestion)).setText(question);
            ((TextView) view.findViewById(R.id.txtQuestion)).setTag(questionCode);
            LinearLayout container = (LinearLayout) view.findViewById(R.id.lstDetailContainer);
            for (int i = 0; i < items.length; i++) {
                CheckBox chk = (CheckBox) lf.inflate(R.layout.partial_group_checkbox_item, null);
                // The option number becomes the checkbox id, which submitResult joins into the
                // answer.
                chk.setId(NumberParser.parseInt(items[i]));
                chk.setText(faItems[i]);
                container.addView(chk);
            }

            return view;
        } catch (JSONException ex) {
            AnalyticsTrackHelper.trackException(this,ex);
        }
        return null;
    }

    private View getNumericPoll(JSONObject pollObject) {
        try {
            int id = pollObject.getInt("_id");
            String question = pollObject.getString("question");
            String questionCode = pollObject.getString("questionCode");
            String maxTitle = pollObject.getString("maxTitle");
            String minTitle = pollObject.getString("minTitle");
            View view = getLayoutInflater().inflate(R.layout.list_item_poll_numeric, null);
            view.setId(id);
            ((TextView) view.findViewById(R.id.txtQuestion)).setText(question);
            ((TextView) view.findViewById(R.id.txtQuestion)).setTag(questionCode);
            // An empty title leaves the layout's own min or max label in place.
            if (!maxTitle.equals(""))
                ((TextView) view.findViewById(R.id.txtMaxValueTitle)).setText(maxTitle);
            if (!minTitle.equals(""))
                ((TextView) view.findViewById(R.id.txtMinValueTitle)).setText(minTitle);
            return view;
        } catch (JSONException ex) {
            AnalyticsTrackHelper.trackException(this,ex);
        }
        return null;
    }

    private View getSingleChoicePoll(JSONObject pollObject) {
        try {
            int id = pollObject.getInt("_id");
            String question = pollObject.getString("question");
            String questionCode = pollObject.getString("questionCode");
            String[] items = pollObject.getString("options").split(";");
            String[] faItems = pollObject.getString("faOptions").split(";");
            LayoutInflater lf = getLayoutInflater();
            View view = lf.inflate(R.layout.list_item_poll_single_choice, null);
            view.setId(id);
            ((TextView) view.findViewById(R.id.txtQuestion)).setText(question);
            ((TextView) view.findViewById(R.id.txtQuestion)).setTag(questionCode);
            RadioGroup rGroup = (RadioGroup) view.findViewById(R.id.radioGroup);

            for (int i = 0; i < items.length; i++) {
                RadioButton rdo = (RadioButton) lf.inflate(R.layout.partial_group_radio_item, null);
                // The option number becomes the radio id, which getCheckedRadioButtonId later
                // returns as the answer. Only ids above zero count as a selection there, so option
                // numbers need to be positive.
                rdo.setId(NumberParser.parseInt(items[i]));
                rdo.setText(faItems[i]);
                rGroup.addView(rdo);
            }

            return view;
        } catch (JSONException ex) {
            AnalyticsTrackHelper.trackException(this,ex);
        }
        return null;
    }


    private void submitResult() {
        // Rows with unknown types were never added, and any child without a question text view is
        // skipped, so each child handled here is a question row built above.
        for (int i = 0; i < vBoxContainer.getChildCount(); i++) {
            View child = vBoxContainer.getChildAt(i);
            TextView txtQuestion = (TextView) child.findViewById(R.id.txtQuestion);
            if (txtQuestion == null)
                continue;
            int questionID = child.getId();
            // Reads back the code and type placed in the tags when the row was built, so changing
            // how rows are tagged must be mirrored here.
            String questionCode = txtQuestion.getTag().toString();
            int questionType = NumberParser.parseInt(child.getTag().toString());
            // The answer stays null when the matching widget is missing or nothing was chosen, and
            // rows with a null answer are not submitted.
            Object answer = null;
            switch (questionType) {

                case KEY_ANSWER_TYPE_DESCRIPTION:
                    EditText txtAnswer = (EditText) child.findViewById(R.id.txtAnswer);
                    if (txtAnswer != null)
                        answer = txtAnswer.getText().toString();
                    break;

                case KEY_ANSWER_TYPE_LOGICAL:
                    RadioGroup rGroup = (RadioGroup) child.findViewById(R.id.radioGroup);
                    // getCheckedRadioButtonId returns -1 when nothing is checked, so the > 0 test
                    // means the user picked one of the two options.
                    if (rGroup != null && rGroup.getCheckedRadioButtonId() > 0){
                        if (rGroup.getCheckedRadioButtonId() == R.id.rdYes)
                            answer = "true";
                        else
                            answer = "false";
                    }

                    break;

                case KEY_ANSWER_TYPE_MULTI_SELECT:
                    LinearLayout containerMulti = (LinearLayout) child.findViewById(R.id.lstDetailContainer);
                    if (containerMulti != null) {
                        // Starts as "" and is reset to null below when nothing is checked, so an
                        // unanswered multi-select row sends nothing.
                        answer = "";
                        for (int j = 0; j < containerMulti.getChildCount(); j++) {
                            CheckBox chk = (CheckBox) containerMulti.getChildAt(j);
                            if (chk != null && chk.isChecked()) {
                                // Builds a string such as "4;7;" from the checked option ids, in
                                // display order.
                                answer += chk.getId() + ";";
                            }
                        }
                        if ("".equals(answer))
                            answer = null;
                    }
                    break;

                case KEY_ANSWER_TYPE_NUMERICAL:
                    RatingBar rate = (RatingBar) child.findViewById(R.id.ratingBar);
                    if (rate != null)
                        answer = rate.getRating();
                    break;

                case KEY_ANSWER_TYPE_SINGLE_SELECT:
                    RadioGroup rGroupSingle = (RadioGroup) child.findViewById(R.id.radioGroup);
                    if (rGroupSingle != null && rGroupSingle.getCheckedRadioButtonId() > 0)
                        answer = rGroupSingle.getCheckedRadioButtonId();
                    break;
            }
            if (answer == null) continue;

            if (questionType == KEY_ANSWER_TYPE_MULTI_SELECT) {
                // split drops the trailing empty piece, so "4;7;" yields "4" and "7", each sent as
                // its own result under the same question id and code.
                String[] selectedOptions = answer.toString().split(";");
                for (int k = 0; k < selectedOptions.length; k++) {
                    // The last argument is true for every type except the free-text description.
                    submitQuestionResult(questionID + "", questionCode, GlobalParams.getInstallationID(), selectedOptions[k].toString(),questionType != KEY_ANSWER_TYPE_DESCRIPTION);
                }
            } else {
                submitQuestionResult(questionID + "", questionCode, GlobalParams.getInstallationID(), answer.toString(),questionType != KEY_ANSWER_TYPE_DESCRIPTION);
            }
        }

        // The dialog is shown after the loop no matter how many answers were sent, and each of its
        // three callbacks closes the activity.
        YesNoDialog.getNewInstance(
                0,
                getString(R.string.your_poll_submited),
                getString(R.string.your_poll_submitted_body),
                getString(R.string.dialog_close_button_title),
                "",
                new YesNoDialog.OnYesNoDialogResultListener() {
                    @Override
                    public void OnYesDialogResult(int requestCode, Object otherData, boolean dialog_result) {
                        finish();
                    }

                    @Override
                    public void OnNoDialogResult(int requestCode, Object otherData) {
                        finish();
                    }

                    @Override
                    public void OnCancelDialogResult(int requestCode, Object otherData) {
                        finish();
                    }
                }
                ,
                null, false
        ).show(getSupportFragmentManager(), "closeDialog");
    }

    public void submitQuestionResult(String answerID,String answerCode,String instalationID,String answerText,boolean isCheckBox){

    }

    /**
     * Reads the raw "sample" resource into a string using the platform's default charset, and
     * returns an empty string if opening or reading fails.
     */
    public String getJsonSample(){
        InputStream inputStream = null;
        try {
            inputStream = getResources().openRawResource(R.raw.sample);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            return new String(buffer);
        } catch (Exception ex){
            return "";
        } finally {
            // The stream is closed in finally on both the success and the failure path, and errors
            // from close are ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
