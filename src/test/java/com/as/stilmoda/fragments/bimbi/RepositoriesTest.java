/*
 * Tests for the repositories that relay API-client LiveData. Values are pushed straight into each
 * client's private LiveData through reflection, and the test then reads what the repository
 * exposes. It checks when the children query counts as exhausted, and that a null from a client
 * leaves the repository's last value in place for the children list and three JSON relays.
 */
package com.as.stilmoda.fragments.bimbi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.as.stilmoda.AppHarness;
import com.as.stilmoda.fragments.profile.ProfileApiClient;
import com.as.stilmoda.fragments.profile.ProfileRepository;
import com.as.stilmoda.model.Child;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

public class RepositoriesTest extends AppHarness {

    /** The API client's own LiveData, where its replies land. */
    @SuppressWarnings("unchecked")
    private static <T> MutableLiveData<T> source(Object client, String name) throws Exception {
        // The field is looked up by its declared name, so renaming the client's field breaks this
        // test.
        Field field = client.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (MutableLiveData<T>) field.get(client);
    }

    /** A null reply from the client leaves the repository's last value in place. */
    private static <T> void keepsLastValueOnNull(MutableLiveData<T> source, LiveData<T> relayed, T value) {
        // A no-op observer keeps the relayed LiveData active so changes in the source reach it.
        relayed.observeForever(x -> { });
        source.setValue(value);
        source.setValue(null);
        // assertSame checks that the very same object is kept, not an equal copy.
        assertSame(value, relayed.getValue());
    }

    @Test
    public void childrenListsOfThirtyLeaveTheQueryOpenAndNullKeepsTheLastList() throws Exception {
        BimbiRepository repository = BimbiRepository.getInstance();
        MutableLiveData<ArrayList<Child>> children = source(BimbiApiClient.getInstance(), "children");
        repository.getChildrens().observeForever(x -> { });
        repository.makeGetChildrensApiCall("0");
        // The initial load must finish with an empty list before values are pushed by hand.
        waitFor(() -> repository.getChildrens().getValue() != null && repository.getChildrens().getValue().isEmpty());
        assertEquals(false, repository.isQueryExhausted().getValue());

        // Thirty entries leave the query open, while the twelve pushed next mark it exhausted. The
        // entries are null because only the list size is used here.
        children.setValue(new ArrayList<>(Collections.nCopies(30, (Child) null)));
        assertEquals(false, repository.isQueryExhausted().getValue());
        ArrayList<Child> twelve = new ArrayList<>(Collections.nCopies(12, (Child) null));
        children.setValue(twelve);
        assertEquals(true, repository.isQueryExhausted().getValue());
        children.setValue(null);
        // The null push keeps the same twelve-entry list object.
        assertSame(twelve, repository.getChildrens().getValue());

        // The same null rule holds for the children client's response and attendance JSON, and for
        // the profile client's response.
        keepsLastValueOnNull(source(BimbiApiClient.getInstance(), "responseJson"), repository.getJsonResponse(), new JSONObject());
        keepsLastValueOnNull(source(BimbiApiClient.getInstance(), "attendanceJson"), repository.getAttendance(), new JSONObject());
        keepsLastValueOnNull(source(ProfileApiClient.getInstance(), "responseJson"), ProfileRepository.getInstance().getJsonResponse(), new JSONObject());
    }
}
