package com.ea.nimble;

/**
 * Nimble's error: a domain names where the code comes from, so equal codes of different origins
 * stay apart.
 */
public class Error extends Exception
{
    private static final long serialVersionUID = 1L;

    private final String m_domain;
    private final int m_code;

    public Error(String domain, int code, String message)
    {
        this(domain, code, message, null);
    }

    public Error(String domain, int code, String message, Throwable cause)
    {
        super(message, cause);
        m_domain = domain;
        m_code = code;
    }

    public String getDomain()
    {
        return m_domain;
    }

    public int getCode()
    {
        return m_code;
    }

    @Override
    public String toString()
    {
        return m_domain + "(" + m_code + "): " + getMessage() + (getCause() == null ? "" : " <- " + getCause());
    }
}
