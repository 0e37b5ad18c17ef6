/*
 * Requests the signed-in user's project list and shows a report page for the first entry in a
 * WebView, otherwise keeping an empty-state tip. It reuses the fragment_file_c layout and replaces
 * the text of tv_tip. initView binds the widgets and then calls getData, and the reply travels
 * from ProcessManager to callBack, then through runCallFunctionInHandler to call. call hides
 * ll_none and passes the first entry's check id to updateView.
 */
package com.selvador.user.business.personal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.selvador.user.R;
import com.selvador.user.business.personal.req.PatientReqData;
import com.selvador.user.business.personal.resp.PatientProjectListResp;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.utils.UserUtil;
import com.selvador.user.common.view.BaseFragment;

public class FilePFragment extends BaseFragment {
    private View view;

    /**
     * The post-increment draws a fresh value from the same shared counter that FileCFragment uses,
     * so the two ids differ.
     */
    private final static int REQ_FOR_PATIENTC = CommonConstants.FIRST_VAL++;
    private WebView wv_main;
    private LinearLayout ll_none;
    private TextView tv_tip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_file_c, container, false);
        initView();
        addAction();
        return view;
    }

    private void initView() {
        tv_tip = (TextView) view.findViewById(R.id.tv_tip);
        // This overrides the tip text that comes with the shared layout.
        tv_tip.setText("尚无筛查报告");
        ll_none = (LinearLayout) view.findViewById(R.id.ll_none);
        wv_main = (WebView) view.findViewById(R.id.wv_main);
        wv_main.getSettings().setJavaScriptEnabled(true);
        wv_main.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Sending the request last ensures that wv_main and ll_none exist before call can touch
        // them.
        getData();
    }

    @Override
    public void addAction() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void call(int what, Object... params) {
        if (REQ_FOR_PATIENTC == what) {
            PatientProjectListResp data = (PatientProjectListResp) params[0];
            // An empty list leaves the tip visible; when there are several entries, only the first
            // is shown.
            if (data.getData().size() > 0) {
                ll_none.setVisibility(View.GONE);
                updateView(data.getData().get(0).getCheckId());
            }

        }
    }

    private void updateView(int checkId) {
        // Unlike the check-list page, this path uses only the check id.
        wv_main.loadUrl("http://node.vision-portal.example/osapp/report/sw800/" + checkId);
    }

    @Override
    protected boolean callBack(BaseResp obj) {
        // Only successful replies for the project-list address reach call.
        if (Service.AddrInerf.USERELATION_PROJECT_LIST.getAddr().equals(obj.getKey())) {
            if (obj.isOk()) {
                runCallFunctionInHandler(REQ_FOR_PATIENTC, obj);
            }
        }
        return false;
    }

    @Override
    public void onSelected() {

    }

    private void getData() {
        if (UserUtil.getUserInfo(getActivity()) != null) {
            PatientReqData req = new PatientReqData();
            // Appending "" to getUserId() makes the string that the request field takes.
            req.setUserId(UserUtil.getUserInfo(getActivity()).getUserId() + "");
            BaseReq baseReq = new BaseReq(Service.AddrInerf.USERELATION_PROJECT_LIST.getAddr(), req);
            ProcessManager.getInstance().addProcess(getActivity(), baseReq, FilePFragment.this, true);
        }
    }

    @Override
    protected void onInit() {
    }
}
