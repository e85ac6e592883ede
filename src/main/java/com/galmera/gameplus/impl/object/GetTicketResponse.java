/*
 * Carries the single ticket string from a server reply, read through getTicket.
 */
package com.galmera.gameplus.impl.object;

public class GetTicketResponse {
    private String ticket;

    public String getTicket() {
        return ticket;
    }
}
