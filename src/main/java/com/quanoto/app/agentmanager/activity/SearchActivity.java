/*
 * Hosts a search screen whose layout and results depend on which screen opened it, named in the
 * "from" extra. onCreate reads that tag, then builds the action bar with a SearchView before
 * building the body, because the building search fragment is given the SearchView's text field.
 * When a non-empty query is submitted, the body switches to a fragment chosen by the same tag and
 * filtered by the query, and the keyboard is hidden. The activity registers with ScreenManager
 * when created and removes itself when destroyed.
 */
package com.quanoto.app.agentmanager.activity;

import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.quanoto.app.agentmanager.R;
import com.quanoto.app.agentmanager.fragment.BuildingFragment;
import com.quanoto.app.agentmanager.fragment.ClientFragment;
import com.quanoto.app.agentmanager.fragment.MessageFragment;
import com.quanoto.app.agentmanager.fragment.NotifyFragment;
import com.quanoto.app.agentmanager.fragment.SearchBuildingFragment;
import com.quanoto.lib.jinmanager.activity.ScreenManager;

import java.lang.reflect.Field;

public class SearchActivity extends FragmentActivity implements SearchView.OnQueryTextListener {

	private LinearLayout mContainer;
	private SearchView searchView;
	TextView mTextView;
	private String mFromTag;
	private LinearLayout mDefaultContainer;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// replaceFragment recognises the tags "BuildingFragment", "ClientFragment",
		// "MessageFragment" and "NotifyFragment"; initView tests only the first two.
		mFromTag = getIntent().getStringExtra("from");
		initActionBar();
		// Must follow initActionBar, because initView passes mTextView, which
		// initActionBarSearchView sets, to SearchBuildingFragment.
		initView();
		// Pairs with popActivity in onDestroy; keep the two calls together if either one moves.
		ScreenManager.getScreenManager().pushActivity(this);

	}
	
	@Override
	public void onResume() {
		super.onResume();
		ScreenManager.getScreenManager().reStart();
	}

	@Override
	protected void onDestroy() {
		ScreenManager.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	private void initActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
		//显示系统提供的返回按钮
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		//接入自定义的view
		actionBar.setCustomView(R.layout.actionbar_searchview);
		initActionBarSearchView(actionBar);
	}

	private void initActionBarSearchView(ActionBar actionBar) {
		//获取actionbar自定义的searchview
		searchView = (SearchView) actionBar.getCustomView().findViewById(R.id.search_view);
		if(searchView!=null){
			
			// The view is expanded at once instead of shown as an icon, and focus is then cleared
			// so the keyboard does not open when the screen appears.
			searchView.setIconifiedByDefault(false);
			searchView.setIconified(false);
			searchView.clearFocus();
			//修改光标样式
			changeSearchViewCursor();
			//修改放大镜图标
			int search_mag_icon_id = searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
			// The framework's own view ids are looked up by name at run time, and the search icon
			// and the text field are then found inside the SearchView.
			ImageView imageView = (ImageView)searchView.findViewById(search_mag_icon_id);
			imageView.setImageResource(R.drawable.icon_title_search);
			//获取搜索editText
			int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
			mTextView = (TextView)searchView.findViewById(id);
			//修改editText的字体颜色和大小
			mTextView.setTextColor(Color.BLACK);
			mTextView.setTextSize(16);
			// Submitted queries go to onQueryTextSubmit.
			searchView.setOnQueryTextListener(this);
		}
	}

	/**
	 * 修改searchview的光标样式
	 */
	private void changeSearchViewCursor() {
		// Uses reflection on private fields. It reads the SearchView's mQueryTextView, climbs
		// three superclasses from that object's class to the class that declares
		// mCursorDrawableRes, and points that field at the app's cursor drawable. If any field is
		// absent or inaccessible, the exception is printed and the default cursor stays.
		Class<?> argClass = searchView.getClass();  
		//取得SearchView里面的mQueryTextView字段  
		Field ownField;
		try {
			ownField = argClass.getDeclaredField("mQueryTextView");
			//然后把它设置为可获得  
			ownField.setAccessible(true);  
			final Object mQueryTextViewObject = ownField.get(searchView);
			argClass=mQueryTextViewObject.getClass().getSuperclass().getSuperclass().getSuperclass();  
			ownField = argClass.getDeclaredField("mCursorDrawableRes");  
			//然后把它设置为可获得  
			ownField.setAccessible(true);  
			//第一个参数为相应的对象，第二个参数为要设置的值  
			ownField.set(mQueryTextViewObject, R.drawable.text_cursor_holo_light);
		} catch (Exception e) {
			e .printStackTrace();
		}  
	}  

	private void initView(){
		LinearLayout messageArea = (LinearLayout)findViewById(R.id.search_message_area);
		LinearLayout customerArea = (LinearLayout)findViewById(R.id.search_customer_area);
		mContainer = (LinearLayout)findViewById(R.id.container);
		mDefaultContainer = (LinearLayout)findViewById(R.id.linearLayout1);
		// A search from BuildingFragment opens straight into results: the default two-section
		// layout is hidden, and SearchBuildingFragment, tied to the search text field, fills the
		// container before any query is entered.
		if(mFromTag.equals("BuildingFragment")){
			//隐藏两个栏目，显示fragment
			mDefaultContainer.setVisibility(View.GONE);
			mContainer.setVisibility(View.VISIBLE);
			Fragment mFragment = new SearchBuildingFragment(mTextView);
			FragmentManager mFragmentManager = this.getSupportFragmentManager();
			FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
			mFragmentTransaction.replace(R.id.container, mFragment);
			mFragmentTransaction.commit();
		}else if(mFromTag.equals("ClientFragment")){
			//隐藏消息栏目
			messageArea.setVisibility(View.GONE);
		}else {
			//隐藏客户栏目
			customerArea.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds a new fragment for the tag with the keyword and replaces whatever the container
	 * holds, so each submit discards the previous results. An unknown tag builds nothing and
	 * leaves the container unchanged.
	 */
	private void replaceFragment(String tag, String keyword){
		Fragment mFragment = null;
		if(tag.equals("MessageFragment")){
			mFragment = new MessageFragment(keyword);
		}else if(tag.equals("NotifyFragment")){
			mFragment = new NotifyFragment(keyword);
		}else if(tag.equals("ClientFragment")){
			mFragment = new ClientFragment(keyword);
		}else if(tag.equals("BuildingFragment")){
			mFragment = new BuildingFragment(keyword);
		}
		if(mFragment!=null){
			FragmentManager mFragmentManager = this.getSupportFragmentManager();
			FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
			mFragmentTransaction.replace(R.id.container, mFragment);
			mFragmentTransaction.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Null or empty queries are ignored. Otherwise the results container is shown even when
		// replaceFragment found no fragment for the tag.
		if(query!=null&&!query.isEmpty()){
			//替换fragment
			replaceFragment(mFromTag,query);
			//显示fragment容器
			mDefaultContainer.setVisibility(View.GONE);
			mContainer.setVisibility(View.VISIBLE);
			//搜索完成之后隐藏键盘
			InputMethodManager imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
			// Hides the keyboard using the window token of whichever view currently has focus.
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Returning false leaves the SearchView's own submit handling in place after this listener
		// runs.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}
}
