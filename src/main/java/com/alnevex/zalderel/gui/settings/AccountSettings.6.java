package com.alnevex.zalderel.gui.settings;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.DeviceMobility;
import com.alnevex.zalderel.gui.DeviceMobilityInterface;
import com.alnevex.zalderel.gui.dialplan.DialPlan;

import java.util.ArrayList;

public class AccountSettings extends PreferenceActivity implements
		Preference.OnPreferenceClickListener {

	private String[] videoModeValues_;
	private String[] runInBackground_;
	private String[] dialPlanValues_;
	private String[] enSipOptionValues_;

	ArrayList<DialPlan> mDplists_;

	private int getVideoResolutionValueFromString(String video_resolution) {

		if (RTCLogger.getLogger().isLogEnableFor(10000)) {
			RTCLogger.getLogger().debug(">> :: " + video_resolution);
		}

		// the last matching entry wins
		int index = 0;
		for (int i = 0; i < videoModeValues_.length; i++) {
			if (videoModeValues_[i].equalsIgnoreCase(video_resolution))
				index = i;
		}

		if (RTCLogger.getLogger().isLogEnableFor(10000)) {
			RTCLogger.getLogger().debug("<< :: " + index);
		}

		return index;
	}

	private int getDialplanIndex() {

		int index = 0;

		if (mDplists_ != null && mDplists_.size() > 0) {
			DialPlan dp = mDplists_.get(0);

			if (dp != null && dialPlanValues_ != null) {

				String name = dp.getName();
				int iDPvalues = dialPlanValues_.length;

				for (int index1 = 0; index1 < iDPvalues; index1++) {
					if (name.equals(dialPlanValues_[index1])) {
						index = index1;
						break;
					}

				}
			}
		}

		return index;
	}

	private String getEnSipOptionStringFromValue(int value) {
		String ret = enSipOptionValues_[0];
		if (value < enSipOptionValues_.length) {
			ret = enSipOptionValues_[value];
		}
		return ret;
	}

	private int getEnSipOptionValueFromString(String optionstr) {
		int ret = 0;
		for (int i = 0; i < enSipOptionValues_.length; i++) {
			if (enSipOptionValues_[i].equalsIgnoreCase(optionstr)) {
				ret = i;
				break;
			}
		}
		return ret;
	}

	private String getRuninBackgroundStringFromValue(int enableRib) {
		String ret = runInBackground_[0];
		if (enableRib < runInBackground_.length) {
			ret = runInBackground_[enableRib];
		}
		return ret;
	}

	private int getRuninBackgroundValueFromString(String option) {
		int ret = 0;
		for (int i = 0; i < runInBackground_.length; i++) {
			if (runInBackground_[i].equalsIgnoreCase(option)) {
				ret = i;
				break;
			}
		}
		return ret;
	}

	/*
	 * Method to check for modify in mobilitynumber field
	 */

	public boolean isDeviceMobilityListModified(Account account) {

		if (account == null)
			return false;

		ArrayList<DeviceMobility> list;
		boolean changed = false;

		list = DeviceMobilityInterface.getObject().getDeviceMobilityNumbers(
				account.getLongValues(1));

		if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			RTCLogger.getLogger().info(
					"DeviceMobilityNumber size :: " + list.size() + " :: "
							+ account.getDeviceMobilityList(112).size());
		}

		if (list.size() != account.getDeviceMobilityList(112).size()) {

			if (RTCLogger.getLogger().isLogEnableFor(20000)) {
				RTCLogger.getLogger().info(
						"DeviceMobilityNumber size is different");
			}
			changed = true;
		} else if (list.size() == account.getDeviceMobilityList(112).size()) {
			if (RTCLogger.getLogger().isLogEnableFor(20000)) {
				RTCLogger.getLogger().info("DeviceMobilityNumber size is same");
			}

			for (int i = 0; i < list.size(); i++) {

				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info(
							"Database DeviceMobilityNumber :: "
									+ list.get(i).getNumber()
									+ "DeviceMobility Number :: "
									+ ((DeviceMobility) account.getDeviceMobilityList(112).get(i))
											.getNumber());
				}

				if (!list.get(i)
						.getNumber()
						.equals(((DeviceMobility) account.getDeviceMobilityList(112).get(i))
								.getNumber())) {
					changed = true;
					break;
				}
			}

			if (RTCLogger.getLogger().isLogEnableFor(20000)) {
				RTCLogger.getLogger().info(">>:: " + changed);
			}

			if (changed == false) {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getNumber().length() != ((DeviceMobility) account
							.getDeviceMobilityList(112).get(i)).getNumber()
							.length()) {
						if (RTCLogger.getLogger().isLogEnableFor(20000)) {
							RTCLogger.getLogger().info(
									"MobilityNumber size is different");
						}
						changed = true;
					}

					if (changed == true) {
						break;
					}
				}
			}
		}
		if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			RTCLogger.getLogger().info("MobilityNumber Modified? :: " + changed);
		}
		return changed;
	}

	private int getRTPTimeindex(int rtpTime) {

		int index = 0; // default 20 ms
		switch (rtpTime) {
		case 20:
			index = 0;
			break;

		case 40:
			index = 1;
			break;
		default:
			index = 0;
			break;
		}

		return index;

	}

	// Great Britain (7) has no entry and falls back to North America
	public int getIndexFromMCC(int mcc) {
		int index = 16;
		switch (mcc) {

		case 0:
			index = ToneLocalizationCountryIndex.AUSTRALIA;
			break;
		case 1:
			index = ToneLocalizationCountryIndex.AUSTRIA;
			break;
		case 2:
			index = ToneLocalizationCountryIndex.BELGIUM;
			break;
		case 3:
			index = ToneLocalizationCountryIndex.BRAZIL;
			break;
		case 4:
			index = ToneLocalizationCountryIndex.CHINA;
			break;
		case 5:
			index = ToneLocalizationCountryIndex.DENMARK;
			break;
		case 6:
			index = ToneLocalizationCountryIndex.GERMANY;
			break;
		case 8:
			index = ToneLocalizationCountryIndex.GREECE;
			break;
		case 9:
			index = ToneLocalizationCountryIndex.HONGKONG;
			break;
		case 10:
			index = ToneLocalizationCountryIndex.ITALY;
			break;
		case 11:
			index = ToneLocalizationCountryIndex.JAPAN;
			break;
		case 12:
			index = ToneLocalizationCountryIndex.MALAYSIA;
			break;
		case 13:
			index = ToneLocalizationCountryIndex.MEXICO;
			break;
		case 14:
			index = ToneLocalizationCountryIndex.NETHERLAND;
			break;
		case 15:
			index = ToneLocalizationCountryIndex.NEW_ZEALAND;
			break;
		case 16:
			index = ToneLocalizationCountryIndex.NORTH_AMERICA;
			break;
		case 17:
			index = ToneLocalizationCountryIndex.PHILIPPINES;
			break;
		case 18:
			index = ToneLocalizationCountryIndex.SINGAPORE;
			break;
		case 19:
			index = ToneLocalizationCountryIndex.SOUTH_AFRICA;
			break;
		case 20:
			index = ToneLocalizationCountryIndex.SOUTH_KOREA;
			break;
		case 21:
			index = ToneLocalizationCountryIndex.SPAIN;
			break;
		case 22:
			index = ToneLocalizationCountryIndex.SRI_LANKA;
			break;
		case 23:
			index = ToneLocalizationCountryIndex.SWEDEN;
			break;
		case 24:
			index = ToneLocalizationCountryIndex.SWITZERLAND;
			break;
		case 25:
			index = ToneLocalizationCountryIndex.TAIWAN;
			break;
		case 26:
			index = ToneLocalizationCountryIndex.THAILAND;
			break;
		case 27:
			index = ToneLocalizationCountryIndex.VIETNAM;
			break;
		case 28:
			index = ToneLocalizationCountryIndex.OTHER;
			break;
		default:
			index = ToneLocalizationCountryIndex.NORTH_AMERICA;
			break;
		}

		return index;

	}

	// Great Britain (7) has no entry and falls back to North America
	public int getMCCFromIndex(int index) {

		int mcc = 16;
		switch (index) {

		case ToneLocalizationCountryIndex.AUSTRALIA:
			mcc = 0;
			break;
		case ToneLocalizationCountryIndex.AUSTRIA:
			mcc = 1;
			break;
		case ToneLocalizationCountryIndex.BELGIUM:
			mcc = 2;
			break;
		case ToneLocalizationCountryIndex.BRAZIL:
			mcc = 3;
			break;
		case ToneLocalizationCountryIndex.CHINA:
			mcc = 4;
			break;
		case ToneLocalizationCountryIndex.DENMARK:
			mcc = 5;
			break;
		case ToneLocalizationCountryIndex.GERMANY:
			mcc = 6;
			break;
		case ToneLocalizationCountryIndex.GREECE:
			mcc = 8;
			break;
		case ToneLocalizationCountryIndex.HONGKONG:
			mcc = 9;
			break;
		case ToneLocalizationCountryIndex.ITALY:
			mcc = 10;
			break;
		case ToneLocalizationCountryIndex.JAPAN:
			mcc = 11;
			break;
		case ToneLocalizationCountryIndex.MALAYSIA:
			mcc = 12;
			break;
		case ToneLocalizationCountryIndex.MEXICO:
			mcc = 13;
			break;
		case ToneLocalizationCountryIndex.NETHERLAND:
			mcc = 14;
			break;
		case ToneLocalizationCountryIndex.NEW_ZEALAND:
			mcc = 15;
			break;
		case ToneLocalizationCountryIndex.NORTH_AMERICA:
			mcc = 16;
			break;
		case ToneLocalizationCountryIndex.PHILIPPINES:
			mcc = 17;
			break;
		case ToneLocalizationCountryIndex.SINGAPORE:
			mcc = 18;
			break;
		case ToneLocalizationCountryIndex.SOUTH_AFRICA:
			mcc = 19;
			break;
		case ToneLocalizationCountryIndex.SOUTH_KOREA:
			mcc = 20;
			break;
		case ToneLocalizationCountryIndex.SPAIN:
			mcc = 21;
			break;
		case ToneLocalizationCountryIndex.SRI_LANKA:
			mcc = 22;
			break;
		case ToneLocalizationCountryIndex.SWEDEN:
			mcc = 23;
			break;
		case ToneLocalizationCountryIndex.SWITZERLAND:
			mcc = 24;
			break;
		case ToneLocalizationCountryIndex.TAIWAN:
			mcc = 25;
			break;
		case ToneLocalizationCountryIndex.THAILAND:
			mcc = 26;
			break;
		case ToneLocalizationCountryIndex.VIETNAM:
			mcc = 27;
			break;
		case ToneLocalizationCountryIndex.OTHER:
			mcc = 28;
			break;
		default:
			mcc = 16;
			break;
		}

		return mcc;

	}

	interface ToneLocalizationCountryIndex {
		int AUSTRALIA = 0;
		int AUSTRIA = 1;
		int BELGIUM = 2;
		int BRAZIL = 3;
		int CHINA = 4;
		int DENMARK = 5;
		int GERMANY = 6;
		int GREAT_BRITAIN = 7;
		int GREECE = 8;
		int HONGKONG = 9;
		int ITALY = 10;
		int JAPAN = 11;
		int MALAYSIA = 12;
		int MEXICO = 13;
		int NETHERLAND = 14;
		int NEW_ZEALAND = 15;
		int NORTH_AMERICA = 16;
		int PHILIPPINES = 17;
		int SINGAPORE = 18;
		int SOUTH_AFRICA = 19;
		int SOUTH_KOREA = 20;
		int SPAIN = 21;
		int SRI_LANKA = 22;
		int SWEDEN = 23;
		int SWITZERLAND = 24;
		int TAIWAN = 25;
		int THAILAND = 26;
		int VIETNAM = 27;
		int OTHER = 28;
	}

}
