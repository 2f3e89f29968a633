package dalveza.drawermanager.dao;

import java.util.Date;

/**
 * A customer's login: created by login, its GUID handed to the client, removed by logout.
 */
public class LoginSession extends DAOBase
{
  /**
   * No toEntity override exists, so DAOBase.toEntity leaves created and customer out of the
   * entity.
   */
  private Date created;
  private Customer customer;

  public Date getCreated()
  {
    return created;
  }

  public void setCreated(Date created)
  {
    this.created = created;
  }

  public Customer getCustomer()
  {
    return customer;
  }

  public void setCustomer(Customer customer)
  {
    this.customer = customer;
  }
}
