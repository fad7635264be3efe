/*
 * Shows the routing pager for one gate type inside fragment_container, taking the gate type and a
 * topic date from the intent extras.
 */
package app.activity;

import android.os.Bundle;

import app2.R;

import de.elmenex.messeapp.core.activities.BaseActivity;

import app.routing.RoutingPagerFragment;
import app.routing.RoutingPagerFragment_;
import app.pages.GatePickerIntent.GateType;

import java.util.Date;

import org.androidannotations.annotations.EActivity;

@EActivity(resName = "activity_routing_gate_picker")
public class RoutingGatePickerActivity extends BaseActivity {

	private GateType gateType;

	@Override
	public boolean isDetailMode() {
		return true;
	}

	@Override
	protected int getTitleResId() {
		// ENTRANCE gives the entrance title, and any other value, null included, gives the exit
		// title.
		if (gateType == GateType.ENTRANCE) {
			return R.string.gate_picker_entrance;
		} else {
			return R.string.gate_picker_exit;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The intent must carry extras, because with none getExtras() returns null and this line
		// throws.
		gateType = (GateType) getIntent().getExtras().getSerializable("gateType");

		RoutingPagerFragment tab = RoutingPagerFragment_.builder()
				.date((Date) getIntent().getExtras().getSerializable("topicDate"))
				.initGateType(gateType)
				.build();

		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, tab).commit();
	}

}
