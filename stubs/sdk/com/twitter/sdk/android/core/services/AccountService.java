/*
 * Stand-in for Twitter Kit's AccountService. verifyCredentials answers from the session it holds,
 * with no network: a retrofit2.Call whose answer is the session's User (posted to the main thread
 * when enqueued), or an IOException when no one has signed in or the call was canceled.
 */
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

import java.io.IOException;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountService {
    private final TwitterSession session;

    public AccountService(TwitterSession session) {
        this.session = session;
    }

    /**
     * The three flags are ignored here; Twitter Kit sends them as query parameters of its request.
     */
    public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus, Boolean includeEmail) {
        return new SessionCall(session);
    }

    private static class SessionCall implements Call<User> {
        private final TwitterSession session;
        private volatile boolean executed, canceled;

        SessionCall(TwitterSession session) {
            this.session = session;
        }

        @Override
        public Response<User> execute() throws IOException {
            // Unlike Retrofit, which throws IllegalStateException on a second execute or enqueue,
            // this stub lets a call run again.
            executed = true;
            if (canceled) {
                throw new IOException("Canceled");
            }
            if (session == null) {
                throw new IOException("Not signed in to Twitter");
            }
            return Response.success(new User(session.getUserId(), session.getUserName()));
        }

        @Override
        public void enqueue(Callback<User> callback) {
            executed = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    callback.onResponse(this, execute());
                } catch (IOException e) {
                    callback.onFailure(this, e);
                }
            });
        }

        @Override
        public boolean isExecuted() {
            return executed;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public Call<User> clone() {
            return new SessionCall(session);
        }

        @Override
        public Request request() {
            // Retrofit returns the call's HTTP request here instead.
            throw new UnsupportedOperationException("answered from the session, no HTTP request");
        }

        @Override
        public Timeout timeout() {
            return Timeout.NONE;
        }
    }
}
