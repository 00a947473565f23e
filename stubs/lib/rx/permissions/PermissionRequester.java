package lib.rx.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.ReplaySubject;

/**
 * Small replacement for an RxPermissions-style helper (not served). It asks Android for runtime
 * permissions through a headless fragment and emits the answers.
 */
public class PermissionRequester {
	static final String TAG = "PermissionRequester";
	private final Activity activity;

	public PermissionRequester(Activity activity) {
		this.activity = activity;
	}

	/** One answer per permission, granted ones at once, the rest when the user has answered. */
	public Observable<Permission> requestEach(String... permissions) {
		ReplaySubject<Permission> answers = ReplaySubject.create();
		List<String> toAsk = new ArrayList<String>();
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
				answers.onNext(new Permission(permission, true, false));
			} else {
				toAsk.add(permission);
			}
		}
		if (toAsk.isEmpty()) {
			answers.onComplete();
		} else {
			requestFragment().ask(toAsk.toArray(new String[0]), answers);
		}
		return answers;
	}

	/** True when every permission is granted. */
	public Observable<Boolean> request(String... permissions) {
		return requestEach(permissions).all(new Predicate<Permission>() {
			@Override
			public boolean test(Permission permission) {
				return permission.granted;
			}
		}).toObservable();
	}

	/** Asks for the permissions each time the upstream emits. */
	public <T> ObservableTransformer<T, Boolean> ensure(final String... permissions) {
		return new ObservableTransformer<T, Boolean>() {
			@Override
			public ObservableSource<Boolean> apply(Observable<T> upstream) {
				return upstream.flatMap(new Function<T, ObservableSource<Boolean>>() {
					@Override
					public ObservableSource<Boolean> apply(T event) {
						return request(permissions);
					}
				});
			}
		};
	}

	private RequestFragment requestFragment() {
		FragmentManager manager = activity.getFragmentManager();
		RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
		if (fragment == null) {
			fragment = new RequestFragment();
			manager.beginTransaction().add(fragment, TAG).commitNow();
		}
		return fragment;
	}

	/** Receives the answers to the requests it makes. */
	public static class RequestFragment extends Fragment {
		private final Map<Integer, ReplaySubject<Permission>> pending = new HashMap<Integer, ReplaySubject<Permission>>();
		private int nextCode = 1;

		void ask(String[] permissions, ReplaySubject<Permission> answers) {
			// Each call gets its own request code, so overlapping requests keep their answers
			// apart; RxPermissions instead uses one fixed code and one subject per permission
			// name.
			int code = nextCode++;
			pending.put(code, answers);
			requestPermissions(permissions, code);
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			ReplaySubject<Permission> answers = pending.remove(requestCode);
			if (answers == null) {
				return;
			}
			for (int i = 0; i < permissions.length; i++) {
				boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
				answers.onNext(new Permission(permissions[i], granted,
						!granted && shouldShowRequestPermissionRationale(permissions[i])));
			}
			answers.onComplete();
		}
	}
}
