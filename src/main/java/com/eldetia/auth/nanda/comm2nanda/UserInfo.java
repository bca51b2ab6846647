/*
 * Holds a user id, a password and an exists answer; bits 0x1, 0x2 and 0x4 of m_dataFlag record
 * which of these have been set. The proxy checks these bits before sending a request.
 */
package com.eldetia.auth.nanda.comm2nanda;

public class UserInfo extends ObjectInfo
{
	private String m_id;
	private String m_pwd;
	private boolean m_exist;
	public UserInfo()
	{
	}
	
	public String getId()
	{
		return m_id;
	}
	/**
	 * Throws IllegalArgumentException when the length is outside USER_ID_MIN..USER_ID_MAX
	 * inclusive, and a NullPointerException from length() on null; on failure the flag bit is left
	 * unchanged.
	 */
	public void setId(String in_value)
	{
		if ((in_value.length() >= Constant.USER_ID_MIN) && (in_value.length() <= Constant.USER_ID_MAX))
		{
			m_id = in_value;
			m_dataFlag |= 0x0001;	
		}
		else
		{
			throw new IllegalArgumentException();
		}
	}
	public String getPwd()
	{
		return m_pwd;
	}
	/**
	 * Same bounds rule as setId, using PWD_MIN..PWD_MAX and bit 0x2.
	 */
	public void setPwd(String in_value)
	{
		if ((in_value.length() >= Constant.PWD_MIN) && (in_value.length() <= Constant.PWD_MAX))
		{
			m_pwd = in_value;
			m_dataFlag |= 0x0002;	
		}
		else
		{
			throw new IllegalArgumentException();
		}
	}
	public boolean getExist()
	{
		return m_exist;
	}
	public void setExist(boolean in_value)
	{
		m_exist = in_value;
		m_dataFlag |= 0x0004;	
	}
	
	public boolean isIdValid()
	{
		return  (m_dataFlag & 0x0001) > 0;
	}
	
	public boolean isPwdValid()
	{
		return  (m_dataFlag & 0x0002) > 0;
	}
	
	public boolean isExistValid()
	{
		return  (m_dataFlag & 0x0004) > 0;
	}
	
	/**
	 * Clears only the flag bit; the stored value stays, and getId still returns it.
	 */
	public void InvalidateId()
	{
		m_dataFlag &= (~0x0001);
	}
	public void InvalidatePwd()
	{
		m_dataFlag &= (~0x0002);
	}
	public void InvalidateExist()
	{
		m_dataFlag &= (~0x0004);
	}
}
