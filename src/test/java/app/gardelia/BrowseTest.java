package app.gardelia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class BrowseTest extends AppTestBase {

	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	@Test
	public void explore() {
		Activity focus = open(NoticeListFocusActivity.class, tabIntent("tab_focus"));
		System.out.println("F0 " + texts(focus.getWindow().getDecorView()));
		idle(1500);
		System.out.println("F1 " + texts(focus.getWindow().getDecorView()));
	}
}
