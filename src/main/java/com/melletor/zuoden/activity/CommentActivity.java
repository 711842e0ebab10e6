/*
 * Lets a logged-in user score a shopper's order on two rating bars and write a text comment of at
 * most 120 characters, then posts both to the server. onCreate reads the shopper and order ids
 * from the intent, and the rating listeners keep quality and speed in step with the bars. The
 * confirm view and the keyboard action both lead to confirmComment. It checks login and non-blank
 * text, averages the two ratings into a one-decimal score and passes it to sendComment. Request
 * progress and results come back as messages to handler, which closes the screen with RESULT_OK on
 * success.
 */
package com.melletor.zuoden.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.HttpType;
import com.melletor.zuoden.network.HttpHelper;
import com.melletor.zuoden.network.HttpMsg;
import com.melletor.zuoden.utils.basic.SystemUtils;
import com.melletor.zuoden.utils.view.ViewUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 商家评论
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener {
    private RatingBar rbQuality = null;
    private RatingBar rbSpeed = null;
    private TextView tvQuality = null;
    private TextView tvSpeed = null;
    private EditText etContent = null;
    private TextView tvCount = null;
    private TextView tvConfirm = null;
    /**
     * Replaced on every send; its progress and result messages are delivered to handler.
     */
    private HttpHelper httpHelper = null;
    /**
     * Both ids come from the launching intent and are sent unchanged; a missing extra leaves them
     * null.
     */
    private String shopperId = null;
    private String orderId = null;
    /**
     * Character limit shared by the input filter, its toast and the counter label.
     */
    private int maxCount = 120;
    /**
     * These mirror the rating bars and start at 5 to match the initial setRating calls, so an
     * untouched form scores 5.
     */
    private float quality = 5;
    private float speed = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        shopperId = getIntent().getStringExtra("shopperId");
        orderId = getIntent().getStringExtra("orderId");

        // getViews must run before initViews, because initViews uses every view that getViews
        // looks up.
        getViews();
        initViews();
    }

    private void getViews() {
        rbQuality = (RatingBar) findViewById(R.id.rating_bar_quality);
        rbSpeed = (RatingBar) findViewById(R.id.rating_bar_speed);

        tvQuality = (TextView) findViewById(R.id.tv_comment_quality_score);
        tvSpeed = (TextView) findViewById(R.id.tv_comment_speed_score);

        etContent = (EditText) findViewById(R.id.et_comment_content);
        tvCount = (TextView) findViewById(R.id.tv_comment_count);
        tvConfirm = (TextView) findViewById(R.id.tv_comment_confirm);
    }

    private void initViews() {
        setCenterString("发表评论");

        // A 0.1 step lets ratings such as 4.3 occur, which is why confirmComment formats the score
        // to one decimal.
        rbQuality.setStepSize(0.1f);
        rbSpeed.setStepSize(0.1f);

        rbQuality.setRating(5f);
        rbSpeed.setRating(5f);

        // The labels are filled by hand because the change listeners are attached only below,
        // after setRating has already run.
        tvQuality.setText(rbQuality.getRating() + " 分");
        tvSpeed.setText(rbSpeed.getRating() + " 分");

        tvConfirm.setOnClickListener(this);

        rbQuality.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                tvQuality.setText(rating + " 分");
                quality = rating;
            }
        });

        rbSpeed.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                tvSpeed.setText(rating + " 分");
                speed = rating;
            }
        });

        // Caps the field at maxCount characters by comparing the inserted text with the current
        // length. Example: with 118 characters present and 4 pasted, rLen is 2 and only the first
        // 2 are kept. With 120 present, any new input becomes an empty string and a toast is
        // shown. Deletions pass through because their source is empty.
        etContent.setFilters(new InputFilter[]{new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                int sLen = source.length();
                int dLen = dest.length();

                if (dLen < maxCount) {
                    int rLen = maxCount - dLen;
                    if (sLen > rLen) {
                        source = source.subSequence(0, rLen);
                        sLen = source.length();
                    }
                }

                if (sLen > 0 && dLen >= maxCount) {
                    showToast("最多只能输入 " + maxCount + " 个哦");
                    source = "";
                }

                return source;
            }
        }});

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including truncated ones, so the label shows the real
                // length, e.g. "37 / 120".
                updateCount(s.length());
            }
        });

        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submits only when a KeyEvent accompanies the action; returning false still lets
                // the editor's default handling run.
                if ((actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO)
                    && event != null) {
                    confirmComment();
                }
                return false;
            }
        });
    }

    private void updateCount(int count) {
        tvCount.setText(count + " / " + maxCount);
    }

    private void sendComment(String content, String score) {
        stopHttp();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // memberId is read from local data; confirmComment only reaches this method after the
        // login check.
        params.add(new BasicNameValuePair("memberId", getLocalData().getUserId()));
        params.add(new BasicNameValuePair("shopperId", shopperId));
        params.add(new BasicNameValuePair("content", content));
        params.add(new BasicNameValuePair("score", score));
        params.add(new BasicNameValuePair("orderId", orderId));
        params.add(new BasicNameValuePair("remark", "remark"));
        httpHelper = new HttpHelper(handler, getActivity());
        httpHelper.startHttp(HttpType.IssueShopperComment, params);
    }

    private void showLoginHint() {
        showAlertDialog(getActivity(), this, null, "您还未登陆哦，现在登陆吗？");
    }

    private void confirmComment() {
        if (!MyApplication.isLogin) {
            showLoginHint();
        } else {
            String content = etContent.getText().toString();
            // The score is the mean of both ratings, cut down (FLOOR) to at most one decimal with
            // no grouping. Example: quality 5 and speed 4.3 give about 4.65, which is formatted as
            // "4.6"; both at 5 give "5".
            float score = (quality + speed) / 2.0f;

            DecimalFormat formater = new DecimalFormat();
            formater.setMaximumFractionDigits(1);
            formater.setGroupingSize(0);
            formater.setRoundingMode(RoundingMode.FLOOR);

            String scoreStr = formater.format(score);

            // Whitespace-only text counts as empty, and the score computed above is then dropped
            // without sending a request.
            if (TextUtils.isEmpty(content.trim())) {
                showToast("请输入评论内容");
            } else {
                sendComment(content, scoreStr);
            }
        }
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Success hides the keyboard and returns RESULT_OK to the caller.
            if (msg.what == -1) {
                showToast("无网络连接");
            } else if (msg.what == HttpMsg.ISSUE_SHOPPER_COMMENT) {
                // Sent when the request starts; the progress dialog stays up until the success or
                // failure branch dismisses it.
                showProgressDialog(getActivity(), null, null);
            } else if (msg.what == HttpMsg.ISSUE_SHOPPER_COMMENT_SUCCESS) {
                SystemUtils.hideInputView(getActivity());
                dismissDialog();
                setResult(RESULT_OK);
                finish();
            } else if (msg.what == HttpMsg.ISSUE_SHOPPER_COMMENT_FAIL) {
                // A null or empty error falls back to a generic failure text, and the screen stays
                // open so the user can try again.
                String error = (String) msg.obj;
                if (TextUtils.isEmpty(error)) {
                    error = "评论失败";
                }
                showToast(error);
                dismissDialog();
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v == tvConfirm) {
            confirmComment();
        } else if (v.getId() == R.id.btn_my_alert_right) {
            dismissDialog();
            ViewUtils.startActivity(getActivity(), AccountActivity.class, null);
        }
    }
}
