/*
 * Runs one HTTP call on a pool thread and reports the outcome to a Handler as a Message. runTask
 * builds a GET with the parameters appended to the URL, a POST with a multipart or form-encoded
 * body, or a DELETE, and then executes it. A non-200 status sends SERVER_ERROR with the code. A
 * body whose JSON "code" field is not "200" sends REQUEST_FAIL with a ResultJson. Otherwise
 * REQUEST_SUCCESS carries the body parsed into the bean class. Each reporting path also calls
 * stopTimeoutTask, and taskResponse lets the pool deliver a code the same way.
 */
package com.dravilia.model.threadpool.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.appInfo.RequestParams;
import com.dravilia.model.bean.ResultJson;
import com.dravilia.model.threadpool.TaskObject;
import com.dravilia.utils.HttpPostParamsUtil;
import com.dravilia.utils.JsonParserUtil;
import com.dravilia.utils.UrlUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

public class ConnectionTask extends TaskObject
{

	private final String TAG = ConnectionTask.class.getSimpleName();
    public static final String HTTP_METHOD_GET = "GET";
    public static final String HTTP_METHOD_POST = "POST";
    public static final String HTTP_METHOD_DELETE = "DELETE";
    private final String MULTIPART_FORM_DATA = "multipart/form-data";

    private String url;
    private String requestType;
    private RequestParams parameters;
    private Class<?> bean;
    private Context context;
    private Handler handler;

	public ConnectionTask(Context context, String url, RequestParams parameters, String requestType)
	{
		this.context = context;
		this.url = url;
		this.parameters = parameters;
		this.requestType = requestType;
	}


	@Override
	public void runTask() throws InterruptedException
	{
		Log.d(TAG, "runTask");
		// Without a handler no result can be delivered, so the timeout task is stopped and the
		// task fails at once, before any client is created.
		if (handler == null)
		{
			stopTimeoutTask();
			throw new NullPointerException("You must regist a handler for request before it getting data!");
		}

		// The client comes from the inherited getHttpClient, and its connection manager is shut
		// down in the finally block whatever the outcome.
		HttpClient client = getHttpClient(context);
		try
		{
			HttpUriRequest request = null;
			Log.d(TAG, "url: " + url);
			if (requestType.equals(HTTP_METHOD_GET))
			{
				Log.d(TAG, "requestType: " + HTTP_METHOD_GET);
				String paramsStr = UrlUtil.parameters2String(parameters);
				Log.d(TAG, "paramsStr: " + paramsStr);
				// url is overwritten here, so getUrl afterwards returns the URL with the query
				// string attached.
				url = UrlUtil.constructUrl(url, paramsStr);
				Log.d(TAG, "url01: " + url);
				request = new HttpGet(url);
			}
			else if (requestType.equals(HTTP_METHOD_POST))
			{
				Log.d(TAG, "requestType: " + HTTP_METHOD_POST);
				Log.d(TAG, "url: " + url);
				HttpPost httpPost = new HttpPost(url);
				// The body buffer starts at 51200 bytes (1024 * 50) and grows as needed.
				ByteArrayOutputStream baOut = new ByteArrayOutputStream(
						1024 * 50);
				// parameters must not be null for POST. A null here raises NullPointerException,
				// which the outer catch reports as NETWORK_ERROR.
				if(parameters.hasFile())
				{
					Log.d(TAG, "Content-Type: " + MULTIPART_FORM_DATA);
					// The fixed boundary is announced in this header, so the multipart body
					// written by paramsToUpload has to be delimited with the same string for the
					// server to split its parts.
					httpPost.setHeader("Content-Type",MULTIPART_FORM_DATA + "; boundary=----------7db1d4f420794");
					HttpPostParamsUtil.paramsToUpload(baOut, parameters);
				}
				else
				{
					Log.d(TAG, "Content-Type: application/x-www-form-urlencoded");
					httpPost.setHeader("Content-Type","application/x-www-form-urlencoded");
					String postParam = UrlUtil.parameters2String(parameters);
					Log.d(TAG, "postParam: " + postParam);
					// The parameters are encoded as UTF-8 bytes so that non-ASCII values reach the
					// body intact.
					byte[] tmp = postParam.getBytes("UTF-8");
					baOut.write(tmp);
				}


                byte[] bufQuery = baOut.toByteArray();
				baOut.close();
				ByteArrayEntity entity = new ByteArrayEntity(bufQuery);
				httpPost.setEntity(entity);
                request = httpPost;
            }
            else if (requestType.equals(HTTP_METHOD_DELETE))
            {
                Log.d(TAG, "requestType: " + HTTP_METHOD_DELETE);
                request = new HttpDelete(url);
            }

			HttpResponse response = client.execute(request);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
            Log.d(TAG, "statusCode: " + statusCode);
            // Only exactly 200 counts as success. For example, a 204 is reported as SERVER_ERROR
            // with the boxed Integer 204 in msg.obj, and the body is never read.
            if (statusCode != 200)
            {
            	Message msg = handler.obtainMessage(FusionCode.SERVER_ERROR,statusCode);
            	handler.sendMessage(msg);
				stopTimeoutTask();
                return;
            }

			Header[] headers = response.getAllHeaders();
			int length = headers.length;
            Log.d(TAG, "请求头信息：\n");
            for (int i = 0; i < length; i++)
            {
                Log.d(TAG, headers[i].getName() + ": "
                        + headers[i].getValue() + "\n");
            }
			HttpEntity entity = response.getEntity();
			InputStream inputStream = entity.getContent();

			// This inner try separates body-reading and parsing failures (JSON_PARSE_ERROR) from
			// transport failures, which the outer catches report as NETWORK_ERROR.
			try
			{
				String result = JsonParserUtil.parseStreamToString(inputStream);
				Log.d(TAG, result);
				JSONObject jsonObject = new JSONObject(result);
				Log.d(TAG,"code: " +jsonObject.optString("code"));
				Message msg = null;

				// Success is decided by the body's "code" field, compared as a string. A missing
				// field gives "" from optString and counts as failure, while a numeric 200 becomes
				// "200" and passes.
				if(!jsonObject.optString("code").equals("200")) //服务器处理失败
				{
					Log.d(TAG,"request fail");
					// On failure the body is parsed into ResultJson, not into the caller's bean
					// class.
					msg = handler.obtainMessage(FusionCode.REQUEST_FAIL,JsonParserUtil.parseStringToObject(result, ResultJson.class));
					stopTimeoutTask();
				}
				else //服务器处理成功
				{
					Log.d(TAG,"request success");
					//处理返回的json结果
					msg = handler.obtainMessage(FusionCode.REQUEST_SUCCESS,JsonParserUtil.parseStringToObject(result, bean));
				}

				if (msg != null)
				{
					handler.sendMessage(msg);
					stopTimeoutTask();
				}

			}
			catch (Exception e)
			{
				handler.sendEmptyMessage(FusionCode.JSON_PARSE_ERROR);
				stopTimeoutTask();
				Log.d(TAG, "json parse exception: " + e);
			}

		}
		catch (NullPointerException e)
		{
			// This branch reports 303 and stops the timeout task, like the general catch below.
			handler.sendEmptyMessage(FusionCode.NETWORK_ERROR);
			stopTimeoutTask();
			Log.d(TAG, "param NullPointerException: " + e);
			e.printStackTrace();
		}
		catch (Exception e)
		{
			handler.sendEmptyMessage(FusionCode.NETWORK_ERROR);
			stopTimeoutTask();
			Log.d(TAG, "net exception: " + e);
		}
		finally
		{
			client.getConnectionManager().shutdown();
		}
	}

	@Override
	public void cancelTask()
	{
	}

	/**
	 * Delivers a caller-chosen code as an empty message on the handler, then stops the timeout
	 * task. The handler must already be set.
	 */
	@Override
	public void taskResponse(int code)
	{
		handler.sendEmptyMessage(code);
		stopTimeoutTask();
	}


	public String getRequestType()
	{
		return requestType;
	}

	public String getUrl()
	{
		return url;
	}



	public RequestParams getParameters()
	{
		return parameters;
	}


	public Class<?> getBean()
	{
		return bean;
	}


	public void setBean(Class<?> bean)
	{
		this.bean = bean;
	}



	public Handler getHandler()
	{
		return handler;
	}


	public void setHandler(Handler handler)
	{
		this.handler = handler;
	}


}
