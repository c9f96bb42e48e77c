/*
 * Converts device contacts to and from a pipe-delimited string of URL-encoded key=value fields and
 * writes them through ContactUtility. getContact reads one contact into that string. saveContact
 * parses such a string and hands the values to _saveContact. _saveContact either creates a contact
 * or, if one with the same number and name exists, asks in a dialog before overwriting it. setData
 * and setDataEx turn the flat values into a Contact with fixed phone and email type codes that
 * getContact reads back, and addContact creates a contact directly without the duplicate check.
 */
package com.dalvevan.contacts.external;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.dalvevan.comm.CMinkUtils;
import com.dalvevan.contacts.data.Address;
import com.dalvevan.contacts.data.Contact;
import com.dalvevan.contacts.data.Email;
import com.dalvevan.contacts.data.Event;
import com.dalvevan.contacts.data.Note;
import com.dalvevan.contacts.data.Organization;
import com.dalvevan.contacts.data.Phone;
import com.dalvevan.contacts.util.ContactUtility;
import com.minkutil.Base64;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ContactsManager {
	
	
	private Context mContext;
	/**
	 * Optional string resource ids for the overwrite dialog, in the order message, positive label,
	 * negative label; they are used only when exactly three are given.
	 */
	private int[] mArrRes;
	
	public ContactsManager(Context c)
	{	
		mContext=c;	 
		mArrRes=null;
	}
	
	public ContactsManager(Context c, int[] arrRes)
	{
		mContext=c;	 
		mArrRes=arrRes;
	}
	
	private void _saveContact(final String name,final String phoneno, final String tel, final String email, String companyname, String department, String position, String imagepath,String birthdate, String fax, String note)
	{
		
		// Existing contacts matching both phoneno and name; a non-empty list switches to the
		// overwrite dialog instead of creating a new contact.
		final List<String> arrConact_Id = ContactUtility.isContactByNumberAndName(mContext.getContentResolver(),phoneno, name);
		if (arrConact_Id.size() > 0)
		{					
			String message ;
			String ok ;
			String cancel;
			if( mArrRes != null && 3 == mArrRes.length )
			{
				message = mContext.getResources().getString(mArrRes[0]);
				ok 		= mContext.getResources().getString(mArrRes[1]);
				cancel 	= mContext.getResources().getString(mArrRes[2]);
			}else
			{
				// 리소스가 지정되지 않은 경우 기본 문자열을 사용한다.
				message = "이미 연락처가 존재합니다. 연락처를 덮어쓰시겠습니까?";
				ok = "예" ;
				cancel = "아니오";
			}
			
			int theme = CMinkUtils.getResourceThemeStyle(mContext);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext,theme));
			builder.setTitle(message);
			builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
				 
			    @Override
			    public void onClick(DialogInterface dialog, int whichButton) {
			    	boolean bSuccess = false;
			    	// Every matching contact is reloaded, refilled by setData and updated, but
			    	// bSuccess keeps only the last update's result: with two matches where the
			    	// first update succeeds and the second fails, no toast is shown.
			    	for (String succonaccId : arrConact_Id) {
			    		Contact conentity = ContactUtility.getContact(succonaccId, mContext.getContentResolver());
			    		
			    		setData(conentity,name,phoneno,tel,email,companyname,department,position,imagepath,birthdate,fax, note);
			    		
			    		bSuccess = ContactUtility.updateContact(conentity, mContext.getContentResolver());
			    	}
			    	
			    	if(bSuccess)
			    		Toast.makeText(mContext, "저장되었습니다.", Toast.LENGTH_SHORT).show();
					
				}
			});
			// A null listener makes the negative button only close the dialog, so nothing is
			// written.
			builder.setNegativeButton(cancel, null);
			AlertDialog dialog = builder.create();
			dialog.show();

			CMinkUtils.setDialogStyle(mContext, dialog);
			
			
		}else
		{

			Contact entity = new Contact();
			setData(entity,name,phoneno,tel,email,companyname,department,position,imagepath,birthdate,fax, note);

			int id = ContactUtility.saveContact(entity, mContext.getContentResolver());
			// saveContact signals failure with -1, and no message is shown in that case.
			if (id != -1) {
				Toast.makeText(mContext, "저장되었습니다.", Toast.LENGTH_SHORT).show();
			}


		}

	}


	private void setData(Contact entity, String name,String phoneno, String tel, String email,String companyname, String department, String position, String imagepath,String birthdate, String fax)
	{
		// Passing an empty note means no Note is attached.
		setData(entity,name,phoneno,tel,email,companyname,department,position,imagepath,birthdate,fax,"");
	}

	private void setData(Contact entity, String name,String phoneno, String tel, String email,String companyname, String department, String position, String imagepath,String birthdate, String fax,String note)
	{
		// The whole name goes into the last name; the first name is not set.
		entity.setLastName(name);

		// All three numbers are always added, even empty ones, under codes "2" for phoneno, "3"
		// for tel and "4" for fax, the same codes getContact reads back.
		Collection<Phone> arrphone = new ArrayList<Phone>();

		Phone phone = new Phone();   
		phone.setType("2");
		phone.setNo(phoneno);
		phone.setLabel("");	
		arrphone.add(phone);

		Phone telephone = new Phone();
		telephone.setType("3");
		telephone.setNo(tel);
		telephone.setLabel("");	
		arrphone.add(telephone);

		Phone faxphone = new Phone();
		faxphone.setType("4");
		faxphone.setNo(fax);
		faxphone.setLabel("");	
		arrphone.add(faxphone);

		entity.setPhones(arrphone);


		// note must not be null. An empty note leaves the Contact's Note as it was, so on the
		// overwrite path the stored note is kept.
		if(!note.isEmpty())
		{
			Note noteobj = new Note();
			noteobj.setValue(note);
			entity.setNote(noteobj);
		}

		// email is one address, or getContact's "label:address" entries joined with '^'; each
		// label goes back to the type it came from, and an address without a label is type 2.
		Collection<Email> arremail = new ArrayList<Email>();
		for (String entry : email.split("\\^"))
		{
			int colon = entry.indexOf(':');
			String label = colon < 0 ? "회사" : entry.substring(0, colon);
			String type = label.equals("회사") ? "2" : label.equals("집") ? "1" : label.equals("개인") ? "4" : label.equals("기타") ? "3" : "0";
			Email em = new Email();
			em.setType(type);
			if (type.equals("0"))
				em.setLabel(label);
			em.setValue(entry.substring(colon + 1));
			arremail.add(em);
		}
		entity.setEmails(arremail);

		// One type "3" event holds birthdate, the type getContact takes the birthday from.
		Collection<Event> arrEvet = new ArrayList<Event>();
		Event event = new Event();
		event.setType("3");
		event.setValue(birthdate);
		arrEvet.add(event);
		entity.setEvents(arrEvet);

		// In the saveContact flow, imagepath is the base64 photo text that getContact writes under
		// that key, and it is stored as photoBase64.
		entity.setPhotoBase64(imagepath);

		Organization org = new Organization();
		// With an empty companyname only department is stored: "" and "Sales" give "Sales", while
		// "Acme" and "Sales" give "Acme Sales". getContact emits companyname empty and the stored
		// company as department, so a round trip keeps the company unchanged.
		String dept_pos = companyname.isEmpty() ? department : companyname + " " + department;
		org.setCompany(dept_pos); 
		org.setTitle(position);
		entity.setOrganization(org);

	}

	/**
	 * Unlike setData, this builds no note or birthday and stores email as one type "2" address
	 * without label parsing. It also adds one address with its postcode and always joins company
	 * and department with a space, so an empty companyname gives " Sales".
	 */
	private void setDataEx(Contact entity, String name,String phoneno, String tel, String email,String companyname, String department, String position, String imagepath,String fax,String address,String postcode)
	{
		entity.setLastName(name);

		Collection<Phone> arrphone = new ArrayList<Phone>();

		Phone phone = new Phone();   
		phone.setType("2");
		phone.setNo(phoneno);
		phone.setLabel("");	
		arrphone.add(phone);

		Phone telephone = new Phone();
		telephone.setType("3");
		telephone.setNo(tel);
		telephone.setLabel("");	
		arrphone.add(telephone);

		Phone faxphone = new Phone();
		faxphone.setType("4");
		faxphone.setNo(fax);
		faxphone.setLabel("");	
		arrphone.add(faxphone);

		entity.setPhones(arrphone);

		Collection<Email> arremail = new ArrayList<Email>();
		Email em = new Email();
		em.setType("2");
		em.setValue(email);
		arremail.add(em);
		entity.setEmails(arremail);

		ArrayList<Address> arrAddr = new ArrayList<Address>();
		Address addr = new Address();
		addr.setAddress(address);
		addr.setPostcode(postcode);
		arrAddr.add(addr);
		
		entity.setAddresses(arrAddr);
		
		entity.setPhotoBase64(imagepath);

		Organization org = new Organization();
		String dept_pos = companyname + " " + department;
		org.setCompany(dept_pos); 
		org.setTitle(position);
		entity.setOrganization(org);

	}

	/**
	 * Always creates a new contact with setDataEx, without the duplicate check or dialog, and
	 * returns saveContact's result.
	 */
	public int addContact(String name,String phoneno, String tel, String email,String companyname, String department, String position, String imagepath,String fax,String address, String postCode    )
	{
		Contact entity = new Contact();
		setDataEx(entity,name,phoneno,tel,email,companyname,department,position,imagepath,fax, address, postCode);
		return ContactUtility.saveContact(entity, mContext.getContentResolver());
	}


	/**
	 * Builds the string for one contact, and any exception makes it return an empty string. Values
	 * are URL-encoded so that '|' and '=' inside them cannot break the format; the photo is the
	 * exception, since it is base64.
	 */
	public String getContact(Uri contactData)
	{
		 
	    String emails = "", tel = "", fax = "", position="",  dept="", birthday="", note ="";
	    String phoneNumber = "";
	    String photoBase64 = "";

		try
		{
			Cursor  cur1 = mContext.getContentResolver().query(contactData, new String[]{"_id", "display_name"}, null, null, null);
			String strid;
			String strDisplay_name;
			try
			{
				// Only the first row is read; if there is none, getString throws and the method
				// returns an empty string.
				cur1.moveToFirst();
				strid 	   = cur1.getString(0);
				strDisplay_name = cur1.getString(1);
			}finally
			{
				cur1.close();
			}
			
			Iterator<Phone> iter = ContactUtility.getPhones(strid, mContext.getContentResolver()).iterator();
			
			while(iter.hasNext())
			{
				Phone p = iter.next();
				// When several numbers share a type, the last one returned wins.
				if(true == p.getType().equals(String.valueOf(3)))
				{
					tel = p.getNo();
				}

				if(true == p.getType().equals(String.valueOf(2)))
				{
					phoneNumber = p.getNo();
				}

				if(true == p.getType().equals(String.valueOf(4)))
				{
					fax = p.getNo();
				}

			}
			
			Iterator<Email> email_iter = ContactUtility.getEmails(strid, mContext.getContentResolver()).iterator();

			while(email_iter.hasNext())
			{
				Email e = email_iter.next();
				String email_str = "";

				if(true == e.getType().equals(String.valueOf(2)))
				{
					email_str = "회사";
				}else if(true == e.getType().equals(String.valueOf(1)))
				{
					email_str = "집";
				}else if(true == e.getType().equals(String.valueOf(4)))
				{
					email_str = "개인";
				}else if(true == e.getType().equals(String.valueOf(3)))
				{
					email_str = "기타";
				}else 
				{
					// Other types use their custom label, falling back to "기타" when it is missing;
					// setData maps "기타" back to type "3", so such an email returns as type "3".
					email_str = e.getLabel();
					if(email_str == null || email_str.equals(""))
					{
						email_str = "기타";
					} 
				}

				if(emails.equals(""))
					emails = email_str + ":" + e.getValue();
				else
					emails = emails + "^" + email_str + ":" + e.getValue();
			}

			Organization org = ContactUtility.getOrganization(strid, mContext.getContentResolver());
			if(org != null)
			{
				position = org.getTitle();			// 직책
				dept = org.getCompany();			// 부서명
			}

			Iterator<Event> iterEvent = ContactUtility.getEvents(strid, mContext.getContentResolver()).iterator();

			while(iterEvent.hasNext())
			{
				Event e = iterEvent.next();
				if(true == e.getType().equals(String.valueOf(3)))
				{
					birthday = e.getValue();
					break;
				}
			}
			
			
			Bitmap bitmap = ContactUtility.getPhoto(strid, mContext.getContentResolver());
			if(bitmap != null)
			{
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// The photo is re-encoded as JPEG at quality 100 before base64, so the string
				// always holds JPEG data.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream); 
				
				byte[] imgByte = stream.toByteArray();
				
				try{
					byte[] encodeImg = Base64.encode(imgByte);
			        photoBase64 = new String(encodeImg, "UTF-8");
				}catch(UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
			}
			
	
			Note note_conact = ContactUtility.getNote(strid, mContext.getContentResolver());
			if(note_conact != null)
			{
				note = note_conact.getValue();
			}
			
			
	        
			// companyname is always empty and the organization's company goes under department;
			// imagepath is left unencoded.
			return String.format("name=%s|phoneno=%s|email=%s|imagepath=%s|tel=%s|companyname=%s|department=%s|position=%s|birthdate=%s|fax=%s|note=%s"
					, URLEncoder.encode(strDisplay_name,"UTF-8"), URLEncoder.encode(phoneNumber,"UTF-8"), URLEncoder.encode(emails,"UTF-8") ,photoBase64
					,URLEncoder.encode(tel,"UTF-8"),"",URLEncoder.encode(dept,"UTF-8"),URLEncoder.encode(position,"UTF-8"),URLEncoder.encode(birthday,"UTF-8"),URLEncoder.encode(fax,"UTF-8")
					,URLEncoder.encode(note,"UTF-8"));
		}catch(Exception e)
		{
			// 실패 시 빈 문자열을 반환한다.
		}
		
		return "";
	}
	
	
	public void getContactAll(){
		
		ArrayList<String> list_id = ContactUtility.getAllContactsID(mContext.getContentResolver());
		
		ArrayList<Contact> list = new ArrayList<Contact>();
		for (String succonaccId : list_id) {
			Contact con = ContactUtility.getContact(succonaccId, mContext.getContentResolver());
			// Contacts with an empty display name are skipped.
			if(true == con.getDisplay_name().equals(""))
				continue;
			
			list.add(con);
		}		
	}
	
	public void saveContact(String strData)
	{
		// Splitting on '|' holds for the encoded values, and for imagepath because base64 never
		// contains '|'.
		String arr[] = strData.split("\\|");
	    
		// 형식: name=..|phoneno=..|email=..|imagepath=..|tel=..|companyname=..|department=..|position=..|birthdate=..|fax=..|note=..
		// imagepath를 제외한 값은 URL 인코딩되어 있으므로 여기서 디코딩합니다.
        
        try
        {
        String name=""; String phoneno=""; String tel=""; String email=""; String companyname=""; String department="";String position=""; String imagepath=""; String birthdate=""; String fax=""; String note="";
        
        for( String entry: arr)
        {
            // Only keyValue[0], the text before the first '=', serves as the key; values are taken
            // after the first '=' via indexOf, so '=' padding in the base64 photo survives. An
            // entry made only of '=' characters splits to an empty array and is skipped.
            String keyValue[] = entry.split("=");
            
            if( keyValue.length <= 0 )
            {
            	continue;
            }
                
            // Unknown keys are ignored and missing keys stay empty strings.
            if(true == keyValue[0].equals("name"))
            {
            	int itarget =entry.indexOf("=")+1;
            	name = entry.substring(itarget);
            	name=URLDecoder.decode(name, "UTF-8");
            }
            else if(true == keyValue[0].equals("phoneno"))
            {
            	int itarget =entry.indexOf("=")+1;
            	phoneno = entry.substring(itarget);
            	phoneno=URLDecoder.decode(phoneno, "UTF-8");
            }
            else if(true == keyValue[0].equals("email"))
            {
            	int itarget =entry.indexOf("=")+1;
            	email = entry.substring(itarget);
            	email=URLDecoder.decode(email, "UTF-8");
            }
            else if(true == keyValue[0].equals("imagepath"))
            {
            	int itarget =entry.indexOf("=")+1;
            	// imagepath is not URL-decoded, so base64 '+' characters are not turned into
            	// spaces.
            	imagepath = entry.substring(itarget);
            }
            else if(true == keyValue[0].equals("tel"))
            {
            	int itarget =entry.indexOf("=")+1;
            	tel = entry.substring(itarget);
            	tel=URLDecoder.decode(tel, "UTF-8");
            }
            else if(true == keyValue[0].equals("companyname"))
            {
            	int itarget =entry.indexOf("=")+1;
            	companyname = entry.substring(itarget);
            	companyname=URLDecoder.decode(companyname, "UTF-8");
            }
            else if(true == keyValue[0].equals("department"))  // 부서
            {
                int itarget =entry.indexOf("=")+1;
                department = entry.substring(itarget);
                department=URLDecoder.decode(department, "UTF-8");
            }
            else if(true == keyValue[0].equals("position"))    // 직책
            {
                int itarget =entry.indexOf("=")+1;
                position = entry.substring(itarget);
                position=URLDecoder.decode(position, "UTF-8");
            }
            else if(true == keyValue[0].equals("birthdate"))
            {
                int itarget =entry.indexOf("=")+1;
                birthdate = entry.substring(itarget);
                birthdate=URLDecoder.decode(birthdate, "UTF-8");
            }
            else if(true == keyValue[0].equals("fax"))
            {
                int itarget =entry.indexOf("=")+1;
                fax = entry.substring(itarget);
                fax=URLDecoder.decode(fax, "UTF-8");
            }
            else if(true == keyValue[0].equals("note"))
            {
                int itarget =entry.indexOf("=")+1;
                note = entry.substring(itarget);
                note=URLDecoder.decode(note, "UTF-8");
            }
        }

        // A malformed percent escape makes URLDecoder throw, which the general catch below
        // handles, so nothing is saved.
        _saveContact(name,phoneno,tel,email,companyname,department,position,imagepath,birthdate,fax,note);
        }catch(UnsupportedEncodingException e)
        {
        	e.printStackTrace();
        }catch(Exception e)
        {
        	e.printStackTrace();
        }

	}
}
