/*
 * Shows a paged list of the current broker's customers of one customer type, optionally filtered
 * by a query text, and lets the broker open a customer, call them, or advance their deal from a
 * status button. Pull-to-refresh and load-more both go through refreshList, which asks
 * CustomersInfoClient for rows starting at an offset and merges the answer into mCustomerInfos,
 * the list that ClientListViewAdapter draws from. Each row's button is styled from the first
 * transaction's status, and a click passes that status to trascation, which either opens
 * BaoHousesActivity or asks TransactionClient to start a viewing and then pushes a notification.
 * The inherited isRefreshList flag is set before leaving for another screen, so onResume reloads
 * the list on return.
 */
package com.quanoto.app.agentmanager.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quanoto.app.agentmanager.R;
import com.quanoto.app.agentmanager.activity.BaoHousesActivity;
import com.quanoto.app.agentmanager.activity.ClientDetailsActivity;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.lib.bean.CustomerInfo;
import com.quanoto.lib.bean.CustomerTel;
import com.quanoto.lib.bean.LogJsons;
import com.quanoto.lib.bean.Transcations;
import com.quanoto.lib.server.CustomersInfoClient;
import com.quanoto.lib.server.TransactionClient;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.CloudPushHandler;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.view.CustomProgressDialog;
import com.quanoto.lib.view.DragListView;
import com.quanoto.lib.view.PickerView;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of the customer view pager; the type, query, callback context and inflater fields it uses
 * come from InnerFragment.
 */
public class ClientInnerFragment extends InnerFragment {
    /**
     * Backing rows for the adapter: a refresh clears them before adding, a load-more appends, and
     * the adapter reads them by position.
     */
    private List<CustomerInfo> mCustomerInfos = new ArrayList<>();
    private ClientListViewAdapter mAdapter = null;
    protected DragListView mContentList = null;
    private CustomProgressDialog mProgressDialog = null;
    /*刷新和加载数据监听*/
    private DragListView.IXListViewListener mListListener = new DragListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            // A pull-down reloads from offset zero and replaces the rows.
            refreshList(mCallback, true);
        }

        @Override
        public void onLoadMore() {
            // A pull-up asks for the rows after the ones already held and appends them.
            refreshList(mCallback, false);
        }
    };
    /*listview click事件*/
    private AdapterView.OnItemClickListener mListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mCustomerInfos.size() >= position) {
                // Set before leaving so that onResume reloads the list when the user comes back
                // from the details screen, which may have changed the customer.
                isRefreshList = true;
                Intent intent = new Intent();
                // Reads the row through the adapter, so the position maps to the same CustomerInfo
                // that getView drew.
                CustomerInfo clientInfo = (CustomerInfo) parent.getAdapter()
                        .getItem(position);
                intent.putExtra("customerId", clientInfo.getCustomerId());
                intent.putExtra("housingtype", mCurrentType.getType());
                // Only the first stored number is passed on, whether or not it is a mobile number;
                // an empty string is sent when the customer has none.
                String tel = "";
                List<CustomerTel> tels = clientInfo.getCustomerTels();
                if (tels != null && tels.size() > 0) {
                    tel = tels.get(0).getPhone();
                }
                intent.putExtra("tel", tel);
                intent.setClass(mCallback, ClientDetailsActivity.class);
                getActivity().startActivity(intent);
            }
        }
    };

    /**
     * Created in onCreateView and used by trascation to start a viewing; it is not ready before
     * the view exists.
     */
    TransactionClient client;

    /**
     * Stores the type and query both in fields and in the arguments bundle, so onCreate reads the
     * same values whether the page was built here or re-created by the system.
     */
    public ClientInnerFragment(Constants.CustomerType type, String queryText) {
        super();
        this.mCurrentType = type;
        this.mQueryText = queryText;
        // Kept in the arguments as well, so a page that the system re-creates gets them back in
        // onCreate.
        Bundle arguments = new Bundle();
        arguments.putSerializable("customertype", type);
        arguments.putString("queryText", queryText);
        setArguments(arguments);
        isRefreshList = false;
    }

    /** The system re-creates a saved page through this constructor. */
    public ClientInnerFragment() {
        // Both values end up null here, and onCreate then takes them from the restored arguments.
        this(null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the fields from the arguments; for a page built by the two-argument
        // constructor these are the values already set.
        mCurrentType = (Constants.CustomerType) getArguments().getSerializable("customertype");
        mQueryText = getArguments().getString("queryText");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mInflater = inflater;
        mView = mInflater.inflate(R.layout.viewpager_content, null);
        // Built here because mCallback is only needed once the page has a view, and trascation
        // relies on it being non-null.
        client = new TransactionClient(mCallback);
        initview();
        return mView;
    }

    private void initview() {
        mContentList = (DragListView) mView.findViewById(R.id.content_list);

        mAdapter = new ClientListViewAdapter();
        mContentList.setAdapter(mAdapter);
        mContentList.setXListViewListener(mListListener);
        mContentList.setOnItemClickListener(mListener);
        // Only pull-to-refresh is switched on here; load-more is enabled later by the first
        // callback that returns rows.
        mContentList.setPullRefreshEnable(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so the reload happens once per return and not on
        // every resume.
        if (isRefreshList) {
            isRefreshList = false;
            refreshList(mCallback, true);
        }
    }

    @Override
    public void refreshList(Context context, CustomProgressDialog progressDialog) {
        // Kept in a field so the asynchronous callback can dismiss it once the rows arrive.
        mProgressDialog = progressDialog;
        mProgressDialog.show();
        refreshList(context, true);
    }

    /**
     * Requests one page of customers for the logged-in user and the current type, with a null
     * query sent as an empty string.
     */
    public void refreshList(final Context context, final boolean isRefreshData) {
        // The offset is the number of rows held: a refresh sends "0", while a load-more with 20
        // rows loaded sends "20" so the server returns the rows after them.
        int start = 0;
        if (!isRefreshData) {
            start = mCustomerInfos.size();
        }

        CustomersInfoClient client = new CustomersInfoClient(context);
        client.getBrokerCustomersList(Application.getInstance().getUserInfo().getUserId(),
                mCurrentType, mQueryText == null ? "" : mQueryText, String.valueOf(start), "10",
                new CustomersInfoClient.OnCustomerListCallBack() {

                    @Override
                    public void onReportSuccess(List<CustomerInfo> states) {
                        // A null answer leaves the current rows untouched; an empty list still
                        // clears them on a refresh.
                        if (states != null) {
                            if (isRefreshData) {
                                mCustomerInfos.clear();
                            }
                            mCustomerInfos.addAll(states);
                            if (mAdapter != null) {
                                // The adapter may not exist yet if the answer arrives before the
                                // view is built, so it is only notified when present.
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                        // Only a refresh that comes back empty shows a message; an empty load-more
                        // just stops further loading below.
                        if (isRefreshData && (states == null || states.size() == 0)) {
                            // A page with no query shows the list error text, while a page built
                            // with a query shows the no-search-result text.
                            if (mQueryText == null) {
                                Toast.makeText(mCallback, R.string.user_list_error,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mCallback, R.string.search_no_result,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            // Cleared so a later refresh started without a dialog does not dismiss
                            // it a second time.
                            mProgressDialog = null;
                        }
                        if (mContentList != null) {
                            // An empty or null page turns load-more off, since there are no
                            // further rows to fetch; any non-empty page turns it back on.
                            if (states == null || states.size() == 0) {
                                mContentList.setPullLoadEnable(false);
                            } else {
                                mContentList.setPullLoadEnable(true);
                            }
                            // Ends whichever pull animation started this request, using the same
                            // flag that chose the offset.
                            if (isRefreshData) {
                                mContentList.stopRefresh();
                            } else {
                                mContentList.stopLoadMore();
                            }

                            // A refresh shows the list from the top; a load-more keeps the place,
                            // so the new rows follow the ones already read.
                            if (isRefreshData) {
                                mContentList.setSelection(0);
                            }
                        }
                    }
                });
    }

    /**
     * Shows the status button with an optional label and styles it as active or inactive; a
     * stringId of 0 keeps the text the button already has.
     */
    private void resetTrascationButton(ViewHolder holder, boolean isEnabled, int stringId) {
        holder.trascationBtn.setVisibility(View.VISIBLE);
        // A focusable button inside a list row takes the touch focus and stops the row's item
        // click from firing, so it is made non-focusable.
        holder.trascationBtn.setFocusable(false);
        if (stringId != 0) {
            holder.trascationBtn.setText(getResources().getString(stringId));
        }

        // Enabled buttons get the button shape and text colour, disabled ones a transparent
        // background with grey text.
        if (isEnabled) {
            holder.trascationBtn.setBackgroundResource(R.drawable.bg_trascation_button_shape);
            holder.trascationBtn.setTextColor(getResources().getColor(R.color.trascation_button_text));
        } else {
            holder.trascationBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
            holder.trascationBtn.setTextColor(getResources().getColor(R.color.grey));
        }
        // A disabled button also stops taking clicks, so its listener never runs.
        holder.trascationBtn.setClickable(isEnabled);
    }

    /**
     * Parses the status code, labels the button for it, and wires the click to trascation with
     * this row's transaction, customer and first phone number.
     */
    private void initTrascationButton(ViewHolder holder, final String status,
            final String transcationId, final String customerId, final String tel) {
        // A missing or non-numeric status hides the button instead of failing in the integer
        // parse.
        if (!TextUtils.isEmpty(status) && AndroidHelper.isInteger(status)) {
            Constants.TrascationStatus stat = Constants.TrascationStatus.build(Integer.valueOf(status));
            // The status is kept as the view's tag, because the click listener reads it back from
            // the view rather than capturing it.
            holder.trascationBtn.setTag(stat);
            // Only FILING_NO_BUILDING, NEW_FILING_IN and NEW_FILING_ACCEPT give an enabled button;
            // these are exactly the statuses trascation acts on, and every other listed status
            // shows a disabled label.
            switch (stat) {
                case NEW_RESERVATION:
                case NEW_UNSUBSCRIBE:
                    resetTrascationButton(holder, false, R.string.button_house_information_filling);
                break;
                case FILING_NO_BUILDING:
                    // For FILING_NO_BUILDING the label depends on the page type: new houses get
                    // the filing text, second-hand and rental houses the reserving text.
                    if (mCurrentType == Constants.CustomerType.NEW_HOUSE) {
                        resetTrascationButton(holder, true,
                                R.string.button_house_information_filling);
                    } else if (mCurrentType == Constants.CustomerType.SECONDHAND_HOUSE
                            || mCurrentType == Constants.CustomerType.RENTAL_HOUSE) {
                        resetTrascationButton(holder, true,
                                R.string.button_house_information_reserving);
                    }
                break;
                case NEW_FILING_IN:
                case NEW_FILING_ACCEPT:
                    resetTrascationButton(holder, true, R.string.button_house_information_looking);
                break;
                case NEW_FILING_REFUSE:
                    resetTrascationButton(holder, false, R.string.button_house_information_no);
                break;
                case NEW_LOOKING_LAUNCHING:
                    resetTrascationButton(holder, false,
                            R.string.button_house_information_launched);
                break;
                case NEW_LOOKING_ACCEPT:
                    resetTrascationButton(holder, false, R.string.button_house_information_ok);
                break;
                case NEW_LOOKING_VISITED:
                    resetTrascationButton(holder, false, R.string.button_house_information_visited);
                break;
                case NEW_PAYING:
                    resetTrascationButton(holder, false, R.string.button_house_information_payed);
                break;
                case NEW_SIGNING:
                    resetTrascationButton(holder, false, R.string.button_house_information_signed);
                break;
                case NEW_ENDING:
                case USED_ENDING:
                case RENTAL_ENDING:
                    resetTrascationButton(holder, false, R.string.button_house_information_end);
                break;
                case USED_RESERVATION_ACCEPT:
                case RENTAL_RESERVATION_ACCEPT:
                    resetTrascationButton(holder, false, R.string.button_house_information_accept);
                break;
                case USED_RESERVATION_REFUSE:
                case RENTAL_RESERVATION2_REFUSE:
                    resetTrascationButton(holder, false, R.string.button_house_information_no);
                break;
                case USED_LOOKING_LAUNCHING:
                case RENTAL_LOOKING_LAUNCHING:
                    resetTrascationButton(holder, false,
                            R.string.button_house_information_launched);
                break;
                case USED_LOOKING_VISITED:
                    resetTrascationButton(holder, false, R.string.button_house_information_visited);
                break;
                case USED_DETERMINEDING:
                    resetTrascationButton(holder, false,
                            R.string.button_house_information_determined_done);
                break;
                case USED_DETERMINEDING_UNSUBSCRIBE:
                    resetTrascationButton(holder, false,
                            R.string.button_house_information_undetermined_done);
                break;
                case USED_SIGNING:
                case RENTAL_SIGNING:
                    resetTrascationButton(holder, false, R.string.button_house_information_signed);
                break;
                case RENTAL_LOOKING_VISITED:
                    resetTrascationButton(holder, false, R.string.button_house_information_visited);
                break;
                default:
                break;
            }
        } else {
            // The click listener below is still set, but a hidden button cannot receive it.
            holder.trascationBtn.setVisibility(View.GONE);
        }

        /*按钮的click事件*/
        holder.trascationBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Constants.TrascationStatus tag = (Constants.TrascationStatus) v.getTag();
                trascation(tag, transcationId, customerId, tel);
            }
        });
    }

    /**
     * Maps a transaction status to a string resource id, returning 0 for any status without a
     * case.
     */
    private int getButtonTitle(Constants.TrascationStatus stat, String isTeam) {
        int title = 0;

        switch (stat) {
            case NEW_RESERVATION:
            case FILING_NO_BUILDING:
            case NEW_UNSUBSCRIBE:
                title = R.string.button_house_information_filling;
            break;
            case NEW_FILING_IN:
                title = R.string.button_house_information_looking;
            break;
            case NEW_FILING_ACCEPT:
                title = R.string.button_house_information_looking;
            break;
            case NEW_FILING_REFUSE:
                title = R.string.button_house_information_no;
            break;
            case NEW_LOOKING_LAUNCHING:
                title = R.string.button_house_information_launched;
            break;
            case NEW_LOOKING_ACCEPT:
                title = R.string.button_house_information_ok;
            break;
            case NEW_LOOKING_VISITED:
                title = R.string.button_house_information_visited;
            break;
            case NEW_PAYING:
                title = R.string.button_house_information_payed;
            break;
            case NEW_SIGNING:
                title = R.string.button_house_information_signed;
            break;
            case NEW_ENDING:
                title = R.string.button_house_information_end;
            break;
            case USED_RESERVATION_ACCEPT:
            case RENTAL_RESERVATION_ACCEPT:
                title = R.string.button_house_information_looking;
            break;
            case USED_RESERVATION_REFUSE:
            case RENTAL_RESERVATION2_REFUSE:
                title = R.string.button_house_information_no;
            break;
            case USED_LOOKING_LAUNCHING:
            case RENTAL_LOOKING_LAUNCHING:
                title = R.string.button_house_information_visiting;
            break;
            case USED_LOOKING_VISITED:
            case RENTAL_LOOKING_VISITED:
                title = R.string.button_house_information_determined;
            break;
            case USED_DETERMINEDING:
                title = R.string.button_house_information_signing;
            break;
            case USED_DETERMINEDING_UNSUBSCRIBE:
                title = R.string.button_house_information_determined;
            break;
            default:
            break;
        }
        return title;
    }

    /*选中状态，触发相应事件*/
    private void trascation(Constants.TrascationStatus customerStatus, String transcationId,
            String customerId, String tel) {
        /*新房暂无楼盘*/
        if (customerStatus == Constants.TrascationStatus.FILING_NO_BUILDING) {
            // Marks the list for reload on resume, since the houses screen may change this
            // customer's status.
            isRefreshList = true;
            Intent intent = new Intent(mCallback, BaoHousesActivity.class);
            // Passes the numeric type code of the page rather than the enum itself.
            intent.putExtra("customertype", mCurrentType.getType());
            intent.putExtra("customerId", customerId);
            intent.putExtra("tel", tel);
            startActivity(intent);
        }
        /*发起新房带看并通知项目经理*/
        if (customerStatus == Constants.TrascationStatus.NEW_FILING_IN
                || customerStatus == Constants.TrascationStatus.NEW_FILING_ACCEPT) {
            // Asks the server to start a viewing for this transaction; the callback runs
            // asynchronously.
            client.looking(transcationId, new TransactionClient.OnLookingCallBack() {

                @Override
                public void onLooking(String customerID, String projectManagerID) {
                    // A null project manager id means no one to notify, so neither the reload nor
                    // the push happens.
                    if (projectManagerID != null) {
                        // Reloads from the top so the row shows the status the viewing request
                        // produced.
                        refreshList(mCallback, true);
                        setupPushNotication(transcationId, projectManagerID);
                    }
                }
            });
        }
    }

    /**
     * Sends a see-house push from the logged-in user to the given project manager, labelled with
     * the app name string.
     */
    private void setupPushNotication(String transationId, String projectManagerId) {
        CloudPushHandler cloudPushHandler = new CloudPushHandler();

        cloudPushHandler.sendlaunchSeeHouseNotification(mCallback, Application.getInstance()
                .getUserInfo().getUserId(), getResources().getString(R.string.quanoto_name),
                projectManagerId);
    }

    /**
     * 列表适配器
     */
    public class ClientListViewAdapter extends BaseAdapter {
        private String mTitle;

        @Override
        public int getCount() {
            // Reports zero rows when the list is null, so the list view draws nothing instead of
            // failing.
            return mCustomerInfos == null ? 0 : mCustomerInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mCustomerInfos == null ? null : mCustomerInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Fetched before the view is set up, so a recycled row is always refilled from the
            // customer at this position.
            final CustomerInfo clientData = mCustomerInfos.get(position);

            // A new row finds its child views once and keeps them in a ViewHolder stored as the
            // view's tag; recycled rows reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_client_message_list_cell, null);
                holder.name = (TextView) convertView.findViewById(R.id.client_cell_tv_name);
                holder.phoneNumber = (TextView) convertView
                        .findViewById(R.id.clent_cell_tv_phone_number);
                holder.chatButton = (ImageButton) convertView
                        .findViewById(R.id.client_cell_imgbtn_send_message);
                // The chat button is hidden on every row this adapter inflates.
                holder.chatButton.setVisibility(View.GONE);
                holder.callButton = (ImageButton) convertView
                        .findViewById(R.id.client_cell_imgbtn_call);
                // Made non-focusable so taps on the rest of the row still reach the list's item
                // click listener.
                holder.callButton.setFocusable(false);
                holder.messagetv = (TextView) convertView
                        .findViewById(R.id.client_cell_tv_message);
                holder.trascationBtn = (Button) convertView
                        .findViewById(R.id.btn_client_cell_trascation);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (clientData == null) {
                convertView = null;
            } else {
            	Transcations trascations = null;
            	// Only the first transaction of the customer drives the button and the log text.
            	if (clientData.getTranscations().size() > 0) {
            		trascations = clientData.getTranscations().get(0);
            	}
                
                String telString = "";
                /*显示第一个手机号码*/
                List<CustomerTel> tels = clientData.getCustomerTels();
                // Cleared first so a recycled row does not keep the previous customer's number
                // when this one has no mobile number.
                holder.phoneNumber.setText("");
                if (tels != null && tels.size() > 0) {
                    for (CustomerTel tel : tels) {
                        // Shows the first number that passes the mobile check. If none does, the
                        // row shows no number.
                        if (AndroidHelper.isMobile(tel.getPhone())) {
                            holder.phoneNumber.setText(changePhoneNumber(tel.getPhone()));
                            break;
                        }
                    }
                    // The number handed to the status button is the first stored one, which can
                    // differ from the mobile number shown.
                    telString = tels.get(0).getPhone();
                }

                if (trascations != null) {
                	String status = trascations.getStatus();
                    final String transcationId = trascations.getTranscationId();
                    
                    // Status, button label and click target all come from this row's first
                    // transaction.
                    initTrascationButton(holder, status, transcationId, clientData.getCustomerId(),
                            telString);
                    /*日志信息*/
                    holder.messagetv.setText(getMessage(clientData));
                } else {
                    // A customer without a transaction shows no status button.
                    holder.trascationBtn.setVisibility(View.GONE);
                    // A recycled row would otherwise keep the previous customer's text.
                    holder.messagetv.setText("");
                }

                holder.name.setText(clientData.getCustomerName());
                // A new listener is set on every bind so a recycled row calls the customer now
                // shown, not the one it was first built for.
                holder.callButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        callTel(clientData.getCustomerTels());
                    }
                });
            }
            return convertView;
        }

        /* 拼日志信息*/
        private String getMessage(CustomerInfo clientData) {
            // Builds a purchase-intention line followed by up to two log lines taken from the
            // first transaction.
            StringBuffer bf = new StringBuffer();
            bf.append("·");
            bf.append(getResources().getString(R.string.add_customer_paying_intent));
            bf.append(":");

            String value = clientData.getPurchaseIntention();
            if (value != null && !value.isEmpty()) {
                // Splits the comma list and rebuilds it without empty items or the literal text
                // "null"; for example "a,,null,b" becomes "a,b".
                String[] item = value.split(",");
                value = "";

                for (String s : item) {
                    if (!s.isEmpty() && s.compareTo("null") != 0) {
                        // A comma is added only between kept items, so the result never starts or
                        // ends with one.
                        if (!value.isEmpty()) {
                            value += ",";
                        }
                        value += s;
                    }
                }
                bf.append(value);
            }
            Transcations transcation = null;
        	// A customer with no transactions passes null on to getClientMessage.
        	if (clientData.getTranscations().size() > 0) {
        		transcation = clientData.getTranscations().get(0);
        	}
            
            bf.append(getClientMessage(transcation));
            return bf.toString();
        }

        private void callTel(List<CustomerTel> tels) {
            /*
             * 电话处理方案：
             * 1，只有1个电话号码，则直接拨打。
             * 2，有多个电话号码存在，则弹窗显示电话号码列表，供用户选择。
             */
            if (tels == null || tels.size() == 0) {
                return;
            }
            // One number is dialled straight away; two or more open a picker dialog listing every
            // stored number.
            if (tels.size() == 1) {
                AndroidHelper.callTo(mCallback, tels.get(0).getPhone());
            } else {
                List<String> data = new ArrayList<>();

                for (CustomerTel tel : tels) {
                    data.add(tel.getPhone());
                }
                final AlertDialog alertDialog = new AlertDialog.Builder(mCallback).create();
                // The dialog is shown before its content view is set, since the window is used
                // right after to replace the default layout.
                alertDialog.show();
                Window window = alertDialog.getWindow();
                window.setContentView(R.layout.dialog_tel);
                PickerView dialog = (PickerView) window.findViewById(R.id.dialog);
                dialog.setData(data);
                dialog.setOnSelectListener(new PickerView.onSelectListener() {

                    @Override
                    public void onSelect(String text) {
                        // The chosen number is dialled and the dialog closed in the same step.
                        AndroidHelper.callTo(mCallback, text);
                        alertDialog.dismiss();
                    }
                });
            }
        }

        /* 获取日志信息*/
        private String getClientMessage(Transcations transcations) {
            // Formats the transaction's log entries as lines of the form "·MM-dd HH:mm status",
            // each starting on a new line.
            List<LogJsons> list = transcations.getLogJson();
            if (list == null || list.isEmpty()) {
                return "";
            }
            StringBuffer bf = new StringBuffer();
            // Stops after two entries whatever the list holds; a log with five entries gives two
            // lines.
            for (int i = 0; i < list.size() && i != 2; i++) {
                LogJsons logJson = list.get(i);
                bf.append("\n");
                bf.append("·");
                // The stored time is parsed as milliseconds since the epoch and formatted in the
                // device's default time zone.
                long timestamp = Long.valueOf(logJson.getTime());
                Timestamp ts = new Timestamp(timestamp);
                DateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                bf.append(sdf.format(ts));
                bf.append(" ");
                // The numeric status is turned into readable text through AndroidHelper.
                String trascationStatus = AndroidHelper.getTrascationStatusWithCode(mCallback,
                        Integer.valueOf(logJson.getStatus()));
                bf.append(trascationStatus);
            }

            return bf.toString();
        }

        /*电话改格式*/
        private String changePhoneNumber(String phoneNumber) {
            StringBuffer bf = new StringBuffer();
            bf.append(phoneNumber.substring(0, 3));
            bf.append("-");
            bf.append(phoneNumber.substring(3, 7));
            bf.append("-");
            bf.append(phoneNumber.substring(7, 11));
            return bf.toString();
        }
    }
    /**
     * Caches one row's child views so getView can refill a recycled row without searching its
     * layout again.
     */
    public class ViewHolder {
        private TextView name;
        private TextView phoneNumber;
        private ImageButton chatButton;
        private ImageButton callButton;
        private TextView messagetv;
        private Button trascationBtn;
    }
}
