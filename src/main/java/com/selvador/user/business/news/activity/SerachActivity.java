/*
 * Searches articles by title. Pressing Enter in et_key hides the keyboard and sends a QUERYBYTYPE
 * request with the typed text. A successful response reaches call through the handler, replaces
 * the shown results in posts and shows the result area only when something matched. Tapping a
 * result opens its detail page in WebActivity.
 */
package com.selvador.user.business.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.selvador.user.R;
import com.selvador.user.business.news.adapter.ConsultAdapter;
import com.selvador.user.business.news.req.Consult2ReqData;
import com.selvador.user.business.news.resp.Consult2Resp;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.WebActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_consult_search)
public class SerachActivity extends BaseActivity {

    @ViewInject(R.id.lv_main)
    private ListView lv_main;
    @ViewInject(R.id.et_key)
    private EditText et_key;
    @ViewInject(R.id.ll_result)
    private LinearLayout ll_result;
    private ConsultAdapter cadapter;
    private static final int REQ_FOR_CONSULTS = CommonConstants.FIRST_VAL++;
    private List<Consult2Resp.DataBeanX.DataBean> posts = new ArrayList<>();
    /**
     * The last search response body; updateView copies its list into posts.
     */
    private Consult2Resp.DataBeanX data;

    @Override
    public void addAction() {
        // posts is the adapter's own list, so later updates change it in place rather than
        // assigning a new one.
        cadapter = new ConsultAdapter(this, posts);
        lv_main.setAdapter(cadapter);
        // Logs one analytics event each time addAction runs.
        MobclickAgent.onEvent(this,"consultsearch");
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SerachActivity.this, WebActivity.class);
                intent.putExtra("newsId", posts.get(position).getId());
                intent.putExtra("checkId", posts.get(position).getDetailUrl() + "&client=c");
                intent.putExtra("title", posts.get(position).getTitle());
                intent.putExtra("content", posts.get(position).getSummary());
                startActivity(intent);
            }
        });
        et_key.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:

                        if (event.getAction() == KeyEvent.ACTION_UP) {//按下和抬起时都会监听到一次，这里只处理抬起
                            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(SerachActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            // Each key-up Enter sends a new request with whatever
                            // getTextFromEditText returns, even if the field is empty.
                            getData(getTextFromEditText(et_key));
                            return false; //允许该次事件继续传播
                        }
                        break;

                    default:
                        break;
                }
                // Returning false for every key leaves normal key handling to the EditText.
                return false;
            }
        });
    }

    private void updateView() {
        // Results are replaced, not appended: one search with 3 matches followed by one with 0
        // leaves posts empty.
        posts.clear();
        posts.addAll(data.getData());
        cadapter.notifyDataSetChanged();
        // ll_result is shown only for a non-empty result; zero matches hide it.
        if (posts.size()>0) {
            ll_result.setVisibility(View.VISIBLE);
        }else {
            ll_result.setVisibility(View.GONE);
        }
    }

    @Override
    public void call(int what, Object... args) {
        if (REQ_FOR_CONSULTS == what) {
            data = ((Consult2Resp) args[0]).getData();
            updateView();

        }
    }

    @Override
    protected boolean callBack(BaseResp resp) {
        // Only successful search responses are forwarded; failures leave the previous results on
        // screen with no message.
        if (Service.AddrInerf.QUERYBYTYPE.getAddr().equals(resp.getKey())) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_CONSULTS, resp);
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // tv_canser closes the screen; other ids get only the base handling called above.
            case R.id.tv_canser:
                finish();
                break;
        }
    }

    private void getData(String string) {
        Consult2ReqData reqData = new Consult2ReqData();
        reqData.setTitle(string);
        // The search always asks for the first 10 matches (offset 0) with the fixed type "A" and
        // terminal "m"; there is no paging.
        reqData.setType("A");
        reqData.setOffset(0);
        reqData.setTerminal("m");
        reqData.setPageSize(10);
        ProcessManager.getInstance().addProcess(this, new BaseReq(Service.AddrInerf.QUERYBYTYPE.getAddr(), reqData), this, true);
    }


}
