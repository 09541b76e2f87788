/*
 * Looks up a contractor for a phone number off the main thread and shows the outcome on
 * FindAContractorView. The background step keeps only the digits, calls the search API with the
 * session's auth token and server URL, and parses the reply. The result step stores the contractor
 * on the view and shows the contractor panel, the no-results panel or neither, enabling save only
 * when a contractor was found.
 */
package net.lanlatra.android.view;

import android.view.View;

import okhttp3.OkHttpClient;

import net.lanlatra.android.MercuryApplication;
import net.lanlatra.android.model.Contractor;
import net.lanlatra.android.services.ApiException;
import net.lanlatra.android.services.ApiRequestException;
import net.lanlatra.android.services.LanlaTraApi;
import net.lanlatra.android.services.HttpClientFactory;

/**
 * Looks up a contractor by phone number in the background. A null result means nothing was found
 * or the API call failed.
 */
class ContractorLookupTask extends AttachableTask<String, Void, Contractor> {

	private final MercuryApplication app;
	/**
	 * Decides what a failed or empty lookup shows: the no-results panel when true, both panels
	 * hidden when false.
	 */
	private final boolean showEmptyState;

	public ContractorLookupTask(FindAContractorView view, MercuryApplication app, boolean showEmptyState) {
		this.showEmptyState = showEmptyState;
		// Kept as the attached activity so showContractor can reach the view; once detached it is
		// null and the result is dropped.
		this.activity = view;
		this.app = app;
	}
	
	@Override
	protected Contractor doInBackground(String... params) {
		return fetchContractor(params);
	}
	
	@Override
	protected void onPostExecute(Contractor result) {
		showContractor(result);
	}
	
	protected Contractor fetchContractor(String... arg0) {
		// Removes every run of non-digits, e.g. "(555) 123-4567" becomes "5551234567"; only the
		// first parameter is read.
		String phoneNumber = arg0[0].replaceAll("[^0-9]+", "");
		OkHttpClient client = HttpClientFactory.createClientWithUserAgent(app.getUserAgent());
		Contractor c = null;
		try {
			// A null reply becomes "null", which Contractor.fromJson (Gson) reads as null.
			String response = String.valueOf(LanlaTraApi.searchContractor(phoneNumber, app.peekDataCache().authToken, app.peekDataCache().serverUrl, client));
			c = Contractor.fromJson(response);
		} catch (ApiRequestException e) {
		} catch (ApiException e) {
		}
		return c;
	}
		
	protected void showContractor(Contractor c) {
		// Also false when the activity has been detached, so a late result touches no views.
		if (this.activity instanceof FindAContractorView) {
			FindAContractorView view = (FindAContractorView) this.activity;
			
			view.contractor = c;
			if (c != null) {
				view.displayContractor();
				view.contractorView.setVisibility(View.VISIBLE);
				view.noResultsView.setVisibility(View.GONE);
				view.saveButton.setEnabled(true);
			}
			else {
				if (this.showEmptyState) {
					view.contractorView.setVisibility(View.GONE);
					view.noResultsView.setVisibility(View.VISIBLE);
					view.saveButton.setEnabled(false);
				}
				else {
					view.contractorView.setVisibility(View.GONE);
					view.noResultsView.setVisibility(View.GONE);
					view.saveButton.setEnabled(false);
				}
			}
		}
	}
}
