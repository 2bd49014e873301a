package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for one bus route between two points (com.amap.api.services.route.BusPath). */
public class BusPath implements Parcelable {
	/**
	 * Holds only steps, walk and bus distance and duration; AMap's BusPath also reports cost, a
	 * night-bus flag and taxi distance.
	 */
	private final ArrayList<BusStep> steps;
	private final float walkDistance;
	private final float busDistance;
	private final long duration;

	BusPath(List<BusStep> steps, float walkDistance, float busDistance, long duration) {
		this.steps = new ArrayList<>(steps);
		this.walkDistance = walkDistance;
		this.busDistance = busDistance;
		this.duration = duration;
	}

	public List<BusStep> getSteps() {
		return steps;
	}

	/** Metres on foot (to the first station, between rides, from the last one). */
	public float getWalkDistance() {
		return walkDistance;
	}

	public float getBusDistance() {
		return busDistance;
	}

	/** Seconds. */
	public long getDuration() {
		return duration;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(steps);
		dest.writeFloat(walkDistance);
		dest.writeFloat(busDistance);
		dest.writeLong(duration);
	}

	public static final Creator<BusPath> CREATOR = new Creator<BusPath>() {
		@SuppressWarnings("unchecked")
		@Override
		public BusPath createFromParcel(Parcel in) {
			return new BusPath((ArrayList<BusStep>) in.readSerializable(), in.readFloat(), in.readFloat(), in.readLong());
		}

		@Override
		public BusPath[] newArray(int size) {
			return new BusPath[size];
		}
	};
}
