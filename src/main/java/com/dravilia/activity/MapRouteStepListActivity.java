/*
 * Lists the steps of a route that was planned on another map screen, read from static fields of
 * those activities. A Baidu transit plan comes first, then a Baidu route, and only when both are
 * null a list of Google route steps. Each step becomes a one-line text row. Tapping a row returns
 * its index in "stepNum". Back and the left title button return -1 with result code 2.
 */
package com.dravilia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.baidu.mapapi.MKLine;
import com.baidu.mapapi.MKRoute;
import com.baidu.mapapi.MKStep;
import com.baidu.mapapi.MKTransitRoutePlan;
import com.dravilia.model.appInfo.ProjectInfo;
import com.dravilia.model.bean.SearchResultItem;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.ToastText;
import com.dravilia.widget.GoogleRouteStep;

import java.util.ArrayList;
import java.util.HashMap;

public class MapRouteStepListActivity extends DraviLiaStructActivity {
	private MKRoute mRoute = null;
	private MKTransitRoutePlan routePlan=null;
	private ArrayList<GoogleRouteStep>googlePlan=null;
	private ListView stepListView;
	private ArrayList<HashMap<String,String>> showSearchDataMapList=new ArrayList<HashMap<String,String>>();
	private ArrayList<SearchResultItem> searchResultData=new ArrayList<SearchResultItem>();
	private SimpleAdapter simpleAdapter;
	
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.map_route_step_list);
    	// The route is handed over through static fields, not through the intent, so it is
    	// whatever the other screen stored last.
    	try {
			//将路线信息传递给本类
			routePlan=BuildingDetailOptionLocationActivity.routePlan;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			//将路线信息传递给本类
			mRoute = BuildingDetailOptionLocationActivity.mRoute;	
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The Google step list is read only when neither Baidu result is present.
		if(routePlan==null&&mRoute==null){
			try {
				//将路线信息传递给本类
				googlePlan= BuildingDetailOptionLocationForGoogleActivity.routePlan;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// A transit plan wins over a route when both are set.
		if(routePlan!=null){
			for(int i=0;i<routePlan.getNumLines();i++){
				MKLine line=routePlan.getLine(i);
				HashMap<String,String> map=new HashMap<String,String>();
				// Each transit line becomes "ride <line>", then the boarding and alighting stop
				// names.
				map.put("name", "乘坐"+line.getTitle()+"\n"+
				"从"+line.getGetOnStop().name+"站上车,至"+line.getGetOffStop().name+"站下车");
				showSearchDataMapList.add(map);
				
			}
		}else if(mRoute!=null){
			for(int i=0;i<mRoute.getNumSteps();i++){
				MKStep step=mRoute.getStep(i);
				HashMap<String,String> map=new HashMap<String,String>();
				map.put("name", step.getContent());
				showSearchDataMapList.add(map);
			}
		}else{
			// With no route at all, a toast is shown and onCreate returns before the list view
			// gets an adapter.
			if(googlePlan==null){
				AndroidUtils.showToast(MapRouteStepListActivity.this, ToastText.NOWAYTEXT, 1000).show();
				return;
			}else{
				for(int i=0;i<googlePlan.size();i++){
					GoogleRouteStep grs=googlePlan.get(i);
					HashMap<String,String> map=new HashMap<String,String>();
					map.put("name", grs.getDescription());
					showSearchDataMapList.add(map);
				}
			}
			
		}
		stepListView=(ListView)findViewById(R.id.map_step_list);
		simpleAdapter=new SimpleAdapter(this, showSearchDataMapList, R.layout.search_result_text_item, new String[]{"name"},new int[]{R.id.search_result_text_item_tv});
		stepListView.setAdapter(simpleAdapter);
		stepListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// When getSupport is true, the result code is always 0. Otherwise it is 0 for a
				// transit plan and 1 for a Baidu route, so the caller knows which kind to index.
				if(ProjectInfo.getSupport(MapRouteStepListActivity.this)){
					Intent it=new Intent();
					it.putExtra("stepNum", position);
					// The result intent carries only the tapped position; the route itself stays
					// in the static fields.
					setResult(0, it);
				}else{
					Intent it=new Intent();
					it.putExtra("stepNum", position);
					if(routePlan!=null){
						setResult(0, it);
					}else if(mRoute!=null){
						setResult(1, it);
					}
				}				
				AndroidUtils.draviliaFinish(MapRouteStepListActivity.this); 
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Either way the result is code 2 with stepNum -1, meaning no step was chosen; only
			// the intent's target class differs.
			if(ProjectInfo.getSupport(MapRouteStepListActivity.this)){
				Intent it=new Intent(MapRouteStepListActivity.this,BuildingDetailOptionLocationForGoogleActivity.class);
				it.putExtra("stepNum", -1);
				setResult(2, it);
				AndroidUtils.draviliaFinish(MapRouteStepListActivity.this); 
			}else{
				Intent it=new Intent(MapRouteStepListActivity.this,BuildingDetailOptionLocationActivity.class);
				it.putExtra("stepNum", -1);
				setResult(2, it);
				AndroidUtils.draviliaFinish(MapRouteStepListActivity.this); 
			}
		
			// Returning true consumes the back key, so the superclass does not also handle it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		   // Does the same as the back key in onKeyDown.
		   case R.id.title_btn_left:
			   if(ProjectInfo.getSupport(MapRouteStepListActivity.this)){
				    Intent it=new Intent(MapRouteStepListActivity.this,BuildingDetailOptionLocationForGoogleActivity.class);
					it.putExtra("stepNum", -1);
					setResult(2, it);
					AndroidUtils.draviliaFinish(MapRouteStepListActivity.this); 
				}else{
					Intent it=new Intent(MapRouteStepListActivity.this,BuildingDetailOptionLocationActivity.class);
					it.putExtra("stepNum", -1);
					setResult(2, it);
					AndroidUtils.draviliaFinish(MapRouteStepListActivity.this); 
				}
			    break;
		}
	}
}
