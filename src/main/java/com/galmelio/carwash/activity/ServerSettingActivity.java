/*
 * Lists the servers saved in AppSettings as one string, whose entries are separated by ";" and
 * each read as "name,server", and lets the user add, edit and delete them through dialogs whose
 * buttons are handled by listener classes built with this activity. The adapter rebuilds its rows
 * from the stored string on each updateServer call. A row's options dialog or its edit button
 * leads to editServer, and a confirmed delete receives the row index chosen there. The screen
 * opens only through goServerSettingActivity, after a run of rapid taps counted in static fields.
 */
package com.galmelio.carwash.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldanex.god.R;
import com.galmelio.carwash.utils.AppSettings;

public class ServerSettingActivity extends Activity {
	TextView currentServerText;
	ListView serverListView;
	ServerAdapter adapter;
	Button addButton;

	// 连续点击的时间
	private static long lastClickTime = 0;
	// 判定点击的宏
	private static final int CLICK_LIMIT_FAST = 10;
	/**
	 * Static, so the count survives across calls and instances; it is reset to 0 by any gap of a
	 * second or more and after each launch.
	 */
	private static int clickCount = 0;

	/**
	 * Reassigned on every getView call for a non-empty row, so it holds the holder of the row
	 * bound most recently, and MyDialog.onClick reads its serverView.
	 */
	ServerAdapter.ItemHolder currentHolder;

	/**
	 * Must run before refreshCurrentServer, which uses both currentServerText and adapter set
	 * here.
	 */
	private void initViews() {
		currentServerText = (TextView) findViewById(R.id.text_currentServer);
		serverListView = (ListView) findViewById(R.id.listview_Server);
		adapter = new ServerAdapter();
		serverListView.setAdapter(adapter);
		serverListView
				.setOnItemClickListener(new ServerSettingItemClickListener(this));
		serverListView
				.setOnItemLongClickListener(new ServerSettingItemLongClickListener(
						this));
		addButton = (Button) findViewById(R.id.btn_add);
		addButton.setOnClickListener(new ServerSettingRefreshClickListener(
				this));
		findViewById(R.id.btn_showChannelVersion).setOnClickListener(
				new ServerSettingVersionClickListener(this));
		findViewById(R.id.btn_test).setOnClickListener(
				new ServerSettingCityClickListener(this));
	}

	class ServerAdapter extends BaseAdapter {
		/**
		 * Null until the first updateServer, which is why getCount reports 0 rows instead of
		 * failing.
		 */
		String[] servers;
		/** The screen, for the row listeners that only hold a row. */
		final ServerSettingActivity activity = ServerSettingActivity.this;

		class ItemHolder {
			public TextView nameView, serverView;
			public Button editButton;
			/** The list's adapter, for the row's edit listener. */
			final ServerAdapter adapter = ServerAdapter.this;

			public void initView(View v) {
				nameView = (TextView) v.findViewById(R.id.text_name);
				serverView = (TextView) v.findViewById(R.id.text_server);
				editButton = (Button) v.findViewById(R.id.btn_edite);
			}

			public void setView(String nameAndServer) {
				if (!TextUtils.isEmpty(nameAndServer)
						&& nameAndServer.contains(",")) {
					String[] pairs = nameAndServer.split(",");
					if (pairs.length == 2) {
						nameView.setText(pairs[0]);
						serverView.setText(pairs[1]);
						if (pairs[1].equals("api.carservice.example")) {
							editButton.setVisibility(View.GONE);
						} else {
							editButton.setVisibility(View.VISIBLE);
							editButton
									.setOnClickListener(new ServerSettingEditClickListener(
											this));
						}
					}
				}
			}
		}

		@Override
		public int getCount() {
			return servers == null ? 0 : servers.length;
		}

		@Override
		public String getItem(int position) {
			// Relies on servers being non-null, which holds whenever getCount has reported rows.
			return (position < 0 || position >= servers.length) ? null
					: servers[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			String str = getItem(position);

			// An empty entry, such as one left by a doubled separator, gets an empty placeholder view.
			if (TextUtils.isEmpty(str)) {
				v = new View(getBaseContext());
			} else {
				// A placeholder view from an empty entry has no tag, so recycling it falls through
				// to a fresh inflate instead of a failed cast.
				if (v == null || v.getTag() == null) {
					v = LayoutInflater.from(getBaseContext()).inflate(
							R.layout.item_serversetting, null);
					currentHolder = new ItemHolder();
					currentHolder.initView(v);
					v.setTag(currentHolder);
				} else {
					currentHolder = (ItemHolder) v.getTag();
				}
				currentHolder.setView(str);
			}
			return v;
		}

		/**
		 * Collapses each doubled ";" before splitting, so "a,1;;b,2" yields two rows. A run of
		 * three such as "a,1;;;b,2" becomes "a,1;;b,2" and still yields one empty entry, which
		 * getView renders as a placeholder. Trailing empty pieces are dropped by split.
		 */
		public void updateServer() {
			String all = AppSettings.getAllServers();
			all = all.replace(";;", ";");
			servers = all.split(";");
			notifyDataSetChanged();
		}
	}

	/**
	 * Removes the entry at index from the stored list, then opens an edit box prefilled with that
	 * entry's old text. Index counts entries of a plain split of the stored string, with no
	 * collapsing of doubled separators.
	 */
	private void editServer(TextView nameAndServerView, int index) {
		final TextView v = nameAndServerView;
		String all = AppSettings.getAllServers();
		String[] darray = all.split(";");
		if (darray != null && index < darray.length && index >= 0) {
			String result = "";
			// Rebuilds the list without the chosen entry; for "a;b;c" with index 1 this gives
			// "a;c;", and the trim below makes it "a;c".
			for (int i = 0; i < darray.length; i++) {
				if (i != index) {
					result += darray[i];
					result += ";";
				}
			}
			if (result.endsWith(";")) {
				result = result.substring(0, result.length() - 1);
			}
			AppSettings.setAllServers(result);
			adapter.updateServer();
		}
		// Split from the snapshot taken before removal, so array[index] is still the entry that
		// was just dropped from storage.
		final String[] array = all.split(";");
		final EditText editText = new EditText(this);
		editText.setText(array[index]);
		new AlertDialog.Builder(this).setTitle("提示").setView(editText)
				.setPositiveButton("确定", new ServerSettingEditConfirmClickListener(this,v, editText))
				.setNegativeButton("取消", new ServerSettingCancelClickListener(this))
				.create().show();
	}

	/**
	 * 删除单个服务器
	 */
	private void showDeleteConfirm(final String str, final int index) {
		// Shows the entry text as the message; the confirm listener gets only the index, and the
		// null cancel listener just dismisses.
		AlertDialog.Builder ibuilder = new AlertDialog.Builder(this);
		ibuilder.setTitle("删除服务器");

		ibuilder.setPositiveButton("确定", new ServerSettingDeleteServerClickListener(this,index));

		ibuilder.setNegativeButton("取消", null);

		ibuilder.setMessage(str);
		AlertDialog iala = ibuilder.create();

		iala.show();
	}

	/**
	 * Called once from onCreate to show the current server and load the list.
	 */
	private void refreshCurrentServer() {
		String currentServer = AppSettings.getCurrentServer();
		currentServerText.setText(currentServer);
		// 刷新服务器列表
		adapter.updateServer();
	}

	/**
	 * Offers edit or delete for a single row; index and serverInfo are captured when the dialog is
	 * built and passed on unchanged.
	 */
	class MyDialog extends Dialog implements View.OnClickListener {
		private TextView editView;
		private TextView deleteView;

		private int index;
		private String serverInfo;
		private Context context;

		public MyDialog(Context context, String str, int index) {
			super(context, R.style.common_dialog);
			this.context = context;
			this.serverInfo = str;
			this.index = index;
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.tv_server_edite:
				// Passes currentHolder's server view, that is, the view of the last row bound,
				// together with this dialog's own index.
				editServer(currentHolder.serverView, index);
				break;
			case R.id.tv_server_delete:
				showDeleteConfirm(serverInfo, index);
				break;
			default:
				break;
			}
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The two option views can only be looked up after the content view is set here, so
			// the click wiring happens in onCreate and not in the constructor.
			setContentView(R.layout.serversetting_dialog);
			editView = (TextView) findViewById(R.id.tv_server_edite);
			deleteView = (TextView) findViewById(R.id.tv_server_delete);
			editView.setOnClickListener(this);
			deleteView.setOnClickListener(this);
		}
	}

	final void showServerOptions(String str, int index) {
		// 弹出Dialog,选择编辑或删除
		MyDialog dialog = new MyDialog(this, str, index);
		dialog.show();

	}

	/**
	 * Built lazily on first use and then reused; nameEdit and serverEdit point into its content
	 * view.
	 */
	AlertDialog serverDialog;
	EditText nameEdit;
	EditText serverEdit;

	final void showAddServerDialog() {
		if (serverDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("新增服务器");
			LayoutInflater factory = LayoutInflater
					.from(getBaseContext());
			final View view = factory.inflate(R.layout.dialog_serversetting,
					null);
			nameEdit = (EditText) view.findViewById(R.id.edit_name);
			serverEdit = (EditText) view.findViewById(R.id.edit_server);
			builder.setView(view);

			builder.setPositiveButton("确定", new ServerSettingAddServerClickListener(this));

			builder.setNegativeButton("取消", null);

			serverDialog = builder.create();
		}
		// Cleared on each show because the same dialog instance, with its old input, is reused.
		nameEdit.setText("");
		serverEdit.setText("");
		serverDialog.show();
	}

	/**
	 * Counts calls that come less than 1000 ms after the previous one; the first call after a
	 * pause sets the count to 0, so the eleventh tap in a quick run reaches CLICK_LIMIT_FAST and
	 * opens the screen. Nothing is counted while AppSettings.trainFlag is set.
	 */
	public static void goServerSettingActivity(Activity context) {
		if (!AppSettings.trainFlag) {
			long currentTimeMillis = System.currentTimeMillis();
			// 与上一次点击的时间间隔小于1秒,就加1
			if (currentTimeMillis - lastClickTime < 1000) {
				clickCount++;
			} else {
				clickCount = 0;
			}
			if (clickCount >= CLICK_LIMIT_FAST) {
				clickCount = 0;
				context.startActivity(new Intent(context,
						ServerSettingActivity.class));
			}
			// Updated on every counted call, so the gap is measured between consecutive taps and
			// not from the first tap of the run.
			lastClickTime = currentTimeMillis;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serversetting);
		initViews();
		refreshCurrentServer();
	}
}
