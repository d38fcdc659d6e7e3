/*
 * Builds a spot's audio guide screen: three buttons open other guide activities, a map view has
 * zoom controls, and play, rewind, forward and seek controls drive shared playback through
 * TourKitMediaPlayerUtils under this fragment's tag. When it starts playback the fragment passes
 * itself as the player listener, and the callbacks keep the play button's selected state, the
 * map's play state and the seek bar in step with the player. canSetProgress reports false while
 * the user is dragging the seek bar.
 */
package com.qualavo.tourkit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.qualavo.tourkit.model.SenicRegion;

import mobi.norvetra.youbei.R;

@SuppressLint("ValidFragment")
public class FragmentSpotsGuide extends FragmentBase implements
		GuideMap.OnClickMapListener, TourKitApplication.OnMediaPlayerListener {
	/**
	 * Identifies this screen's playback to TourKitMediaPlayerUtils, so isPlaying checks whether
	 * this fragment's sound is the one playing.
	 */
	private String tag = "FragmentSpotsGuide";
	private SenicRegion senic;
	private GuideMap map;
	private ImageButton facilityTypeButton;
	private ImageButton routeButton;
	private ImageButton notificationButton;
	private SeekBar seekbar;
	private ImageButton btn_zoomIn;
	private ImageButton btn_zoomOut;
	private ImageView guide_image;
	private ImageView playButton;
	private View btn_backward;
	private View btn_forward;
	/**
	 * Sound resource started by the play button; zero means none, and the play button then does
	 * nothing while idle.
	 */
	private int lastSoundRes;
	/**
	 * True from the start to the end of a touch on the seek bar; read by canSetProgress.
	 */
	private boolean changeSeekbar;

	public FragmentSpotsGuide() {

	}

	public FragmentSpotsGuide(SenicRegion senic) {
		this.senic = senic;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The region is looked up from the hosting activity's "id" extra, which replaces any
		// region passed to the constructor.
		String id = getActivity().getIntent().getStringExtra("id");
		senic = getSenicRegionById(id);
	}
	
	@Override
	protected int layoutResId() {
		return R.layout.fragment_spots_guide;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// Views are wired only when a region was found; otherwise the view fields stay null.
		if (null != view && null != senic) {
			facilityTypeButton = (ImageButton) view
					.findViewById(R.id.guide_facility_button);
			facilityTypeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							ActivityGuideFacilityType.class);
					startActivity(intent);
				}
			});

			routeButton = (ImageButton) view
					.findViewById(R.id.guide_route_button);
			routeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), ActivityGuideRoute.class);
					startActivity(intent);
				}
			});

			notificationButton = (ImageButton) view
					.findViewById(R.id.guide_notification_button);
			notificationButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							ActivityGuideNotification.class);
					startActivity(intent);
				}
			});

			map = (GuideMap) view.findViewById(R.id.guide_map);
			map.setSenicSpots(null);
			map.SetOnClickMapListener(this);

			btn_zoomIn = (ImageButton) view.findViewById(R.id.id_btn_zoomin);
			btn_zoomIn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					map.zoomIn();
				}
			});

			btn_zoomOut = (ImageButton) view.findViewById(R.id.id_btn_zoomout);
			btn_zoomOut.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					map.zoomOut();
				}
			});
			
			playButton = (ImageView) view.findViewById(R.id.id_btn_play);
			// Restores the selected look when this screen's sound is already playing, for example
			// after the view is rebuilt.
			if (TourKitMediaPlayerUtils.isPlaying(getActivity(), tag)) {
				playButton.setSelected(true);
			}
			playButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Toggles playback: it stops when playing, otherwise it starts lastSoundRes
					// with this fragment as listener, so the prepare and completion callbacks
					// update the button and the map.
					if (TourKitMediaPlayerUtils.isPlaying(getActivity(), tag)) {
						playButton.setSelected(false);
						TourKitMediaPlayerUtils.stopPlay(getActivity());
					} else {
						if (0 != lastSoundRes) {
							TourKitMediaPlayerUtils.startPlay(lastSoundRes,
									getActivity(), tag, FragmentSpotsGuide.this);
							playButton.setSelected(true);
						}
					}
				}
			});

			btn_backward = view.findViewById(R.id.id_btn_backward);
			btn_backward.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (TourKitMediaPlayerUtils.isPlaying(getActivity(), tag)) {
						// Steps back 10 units of the seek bar's progress, clamped at 0; for
						// example, progress 6 seeks to 0.
						int progress = seekbar.getProgress() - 10;
						if (progress < 0) {
							progress = 0;
						}
						TourKitMediaPlayerUtils.seekTo(getActivity(), progress);
					}
				}
			});

			btn_forward = view.findViewById(R.id.id_btn_forward);
			btn_forward.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (TourKitMediaPlayerUtils.isPlaying(getActivity(), tag)) {
						int progress = seekbar.getProgress() + 10;
						if (progress < 0) {
							progress = 0;
						}
						TourKitMediaPlayerUtils.seekTo(getActivity(), progress);
					}
				}
			});

			seekbar = (SeekBar) view.findViewById(R.id.id_seekbar);
			seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar arg0, int arg1,
						boolean arg2) {

				}
				@Override
				public void onStartTrackingTouch(SeekBar seekbar) {
					changeSeekbar = true;
				}
				@Override
				public void onStopTrackingTouch(SeekBar seekbar) {
					// The seek is applied once when the touch ends, not on every change, and only
					// while this sound is playing.
					if (TourKitMediaPlayerUtils.isPlaying(getActivity(), tag)) {
						TourKitMediaPlayerUtils.seekTo(getActivity(),
								seekbar.getProgress());
					}
					changeSeekbar = false;
				}
			});
		}

		return view;
	}

	@Override
	public void onClickMap(String sound) {

	}

	@Override
	public void onPlayerPrepared(MediaPlayer arg0) {
		// Once the player is ready, marks the button selected and puts the map into its play
		// state.
		playButton.setSelected(true);
		map.startPlay();
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		playButton.setSelected(false);
		map.stopPlay();
	}

	@Override
	public void onProgress(MediaPlayer arg0, int progress) {
		seekbar.setProgress(progress);
	}

	@Override
	public boolean canSetProgress(MediaPlayer arg0) {
		// False while the user drags the seek bar, true otherwise.
		return !changeSeekbar;
	}
}
