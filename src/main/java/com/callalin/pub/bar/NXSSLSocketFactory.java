/*
 * Wraps the platform's default HTTPS socket factory, passing every call through to it unchanged
 * while remembering the most recently created socket. Each createSocket overload routes its result
 * through saveSocket, so getSocket reports the last socket from whichever overload ran. The
 * reference is weak, so the factory never keeps a socket alive on its own.
 */
package com.callalin.pub.bar;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class NXSSLSocketFactory extends SSLSocketFactory {
    private final SSLSocketFactory delegate;
    /**
     * Overwritten on every socket creation, so only the latest socket can be retrieved.
     */
    private WeakReference<Socket> socketWeakReference;

    public NXSSLSocketFactory() {
        // The delegate is captured once; later changes to the default factory do not reach this
        // instance.
        delegate = HttpsURLConnection.getDefaultSSLSocketFactory();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return saveSocket(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return saveSocket(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return saveSocket(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return saveSocket(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return saveSocket(delegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket saveSocket(Socket socket) {
        socketWeakReference = new WeakReference<Socket>(socket);
        return socket;
    }

    /**
     * Returns null before any socket has been created, or once the last one has been garbage
     * collected.
     */
    public Socket getSocket() {
        return socketWeakReference != null ? socketWeakReference.get() : null;
    }
}
