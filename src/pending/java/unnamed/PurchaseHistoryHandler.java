/*
 * The fields are typed as Object and filled in different ways by different entry points. The
 * account constructor stores SKUs, extras and options, using empty or default values in place of
 * null. The purchase methods turn billing history records into purchase entries and merge their
 * times with stored ones. build checks that the required report properties are set, and
 * handleEvent passes work to an executor kept in a field. Each method casts fields to the types it
 * needs, so those fields must hold matching objects before it is called.
 */
package unnamed;

import android.accounts.Account;

import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public final class PurchaseHistoryHandler implements ContextBinder {
	public Object skuSet;
	public Object platform;
	public Object skus;
	public String sdkVersion;
	public Object gmpAppId;
	public Object extras;
	public Object retryPolicy;
	public Object installationUuid;

	public PurchaseHistoryHandler() {
	}

	/**
	 * A null SKU set, map or options object is replaced with an empty set, an empty map or
	 * ClientOptions.DEFAULT, so later reads need no null checks.
	 */
	public PurchaseHistoryHandler(Account account, Set skus, Map map, String platform, String gmpAppId, ClientOptions options) {
		this.installationUuid = account;
		Set requiredSkus;
		if (skus == null) {
			requiredSkus = Collections.emptySet();
		} else {
			requiredSkus = Collections.unmodifiableSet(skus);
		}

		this.skus = requiredSkus;
		if (map == null) {
			map = Collections.emptyMap();
		}

		this.extras = map;
		this.sdkVersion = platform;
		this.gmpAppId = gmpAppId;
		if (options == null) {
			options = ClientOptions.DEFAULT;
		}

		this.retryPolicy = options;
		// skuSet is set only when the map has no values, and it holds a copy of the required SKUs.
		HashSet allSkus = new HashSet(requiredSkus);
		Iterator iterator = map.values().iterator();
		if (iterator.hasNext()) {
			FragmentHelper.assertNullObject(iterator.next());
			throw null;
		} else {
			this.skuSet = Collections.unmodifiableSet(allSkus);
		}
	}

	/**
	 * Sets each record's update time before saving. A SKU present in current gets the current
	 * time. Any other SKU takes the time of its stored entry if one exists, and otherwise keeps
	 * the time it was built with, which is 0 for entries made by toPurchaseRecords.
	 */
	public void updatePurchaseHistory(HashMap records, Map current) {
		com.yandex.metrica.impl.ob.s storage = ((com.yandex.metrica.impl.ob.q) this.platform).e();
		((TimeProvider) this.retryPolicy).getClass();
		long now = System.currentTimeMillis();
		Iterator iterator = records.values().iterator();

		while (iterator.hasNext()) {
			PurchaseInfo record = (PurchaseInfo) iterator.next();
			if (current.containsKey(record.sku)) {
				record.updateTime = now;
			} else {
				PurchaseInfo stored = storage.a(record.sku);
				if (stored != null) {
					record.updateTime = stored.updateTime;
				}
			}
		}

		// This call comes after the loop, so every record in the map already has its final update
		// time.
		storage.a(records);
		// The extra storage step needs both a false result from the storage check and sdkVersion
		// exactly equal to "inapp".
		if (!storage.a() && "inapp".equals(this.sdkVersion)) {
			storage.b();
		}

	}

	/**
	 * Builds one entry per history record, keyed by SKU, with a zero update time; a later record
	 * with the same SKU replaces an earlier one.
	 */
	public HashMap toPurchaseRecords(List records) {
		HashMap result = new HashMap();
		Iterator iterator = records.iterator();

		while (iterator.hasNext()) {
			PurchaseHistoryRecord record = (PurchaseHistoryRecord) iterator.next();
			BillingType type = com.yandex.metrica.impl.ob.i.c(this.sdkVersion);
			String sku = record.getSku();
			String token = record.a();
			// optLong returns 0 when the key is missing, so a record without a purchase time gets
			// time 0.
			long purchaseTime = record.c.optLong("purchaseTime");
			result.put(sku, new PurchaseInfo(type, sku, token, purchaseTime, 0L));
		}

		return result;
	}

	/**
	 * Collects the name of each missing property into one message. For example, with sdkVersion
	 * and platform unset, the message ends in " sdkVersion platform". The null checks on skus and
	 * skuSet report the names buildVersion and displayVersion.
	 */
	public ReportMetadata build() {
		String missingProperties;
		if (this.sdkVersion == null) {
			missingProperties = " sdkVersion";
		} else {
			missingProperties = "";
		}

		if ((String) this.gmpAppId == null) {
			missingProperties = missingProperties.concat(" gmpAppId");
		}

		if ((Integer) this.platform == null) {
			missingProperties = StringUtils.append(missingProperties, " platform");
		}

		if ((String) this.installationUuid == null) {
			missingProperties = StringUtils.append(missingProperties, " installationUuid");
		}

		if ((String) this.skus == null) {
			missingProperties = StringUtils.append(missingProperties, " buildVersion");
		}

		if ((String) this.skuSet == null) {
			missingProperties = StringUtils.append(missingProperties, " displayVersion");
		}

		if (!missingProperties.isEmpty()) {
			throw new IllegalStateException("Missing required properties:".concat(missingProperties));
		} else {
			return new ReportMetadata(this.sdkVersion, (String) this.gmpAppId, (Integer) this.platform, (String) this.installationUuid, (String) this.skus, (String) this.skuSet, (ReportSession) this.extras, (ReportPayload) this.retryPolicy);
		}
	}

	@Override
	public void handleEvent(Event3 event, ArrayList items) {
		TaskRunnable task = new TaskRunnable(this, event, items, 3, false);
		((Executor) this.installationUuid).execute(task);
	}
}
