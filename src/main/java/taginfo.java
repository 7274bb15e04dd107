/*
 * Turns its command-line arguments into a query for one of two HTTP services and prints the
 * response, one line at a time, to standard output. With no arguments it prints usage text and
 * exits. If the first argument is "AMI", the remaining arguments are encoded for the servlet and
 * readTC2 fetches the result. Otherwise they become form parameters and read fetches them. Both
 * fetchers print error text rather than throwing.
 */
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class taginfo{
    public static void main(String args[]){

        // Set only when the first argument is "AMI"; it picks the fetcher used after the query is
        // built.
        boolean ami = false;
        if (args.length == 0){
            System.out.println("TC1:");

            System.out.println("> taginfo [command] [options]");

            System.out.println("");

            System.out.println("   release");

            System.out.println("      -name=<release> | [latest] | under_construction ");

            System.out.println("      -format=prefix | name | [tag] | manager | manager_mail | developer | developer_mail");

            System.out.println("      -only_new_major=[0] | 1");

            System.out.println("   package");

            System.out.println("      -prefix=[*]<prefix>[*]");

            System.out.println("      -name=[*]<name>[*]");

            System.out.println("      -release=<release> | [latest] | under_construction | all");

            System.out.println("      -format=prefix | name | [tag] | manager | manager_mail | developer | developer_mail");

            System.out.println("   managers");

            System.out.println("   cvstags");

            System.out.println("      -prefix=[*]<prefix>[*]");

            System.out.println("      -name=[*]<name>[*]");

            System.out.println("       rem : if prefix=null and name=null only AtlasRelease is displayed");
            
            System.out.println("      -all=[0] | 1");
            
            System.out.println("");

            System.out.println("TC2:");

            System.out.println("> taginfo AMI [command] [options]");

            // Exiting here keeps the args[0] read below from failing on an empty array.
            System.exit(0);

        }

        StringBuffer cmd = new StringBuffer();
        if (args[0].equals("AMI"))
        {
      	      ami = true;
	      // Starts at 1 to skip "AMI", and the first remaining argument is taken as the command
	      // unchanged. Later arguments without a leading "-" are dropped, so "AMI release
	      // -name=latest" builds "release+-name%3Dlatest".
	      for (int i=1; i<args.length; i++)
	      {
		  if (i==1)
		  {
                 cmd.append(args[i]);
                 }
		  else
	  	  if (args[i].startsWith("-"))
		  {// options are joined with "+-" and their "=" is URL-encoded
                 cmd.append("+-");
                 cmd.append(args[i].substring(1).replaceAll("=", "%3D"));
		  }
	      }
	}
        else
        {
	     // The first argument becomes command=, and each later "-" argument is appended after "&"
	     // with its value left as typed. For example, "release -name=latest" builds
	     // "command=release&name=latest".
	     for (int i=0; i<args.length; i++)
	     {
		if (i==0)
		{
                 cmd.append("command="+args[i]);
                }
		else
	  	if (args[i].startsWith("-"))
		{
                 cmd.append("&");
                 cmd.append(args[i].substring(1));
          	}
	    }
	}
        if (ami)
            readTC2(cmd.toString());
        else
            read(cmd.toString());

       
    }
  private static void read(final String cmd)
    {
       // The built string is the whole query string after "?".
       final String loc = "http://bookkeeping.example/athena/WEBSERVICE/taginfo.php3?"+cmd;
        try{
             InputStream in=new URL(loc ).openStream();
             BufferedReader reader = new BufferedReader(new InputStreamReader(in));
             try{
                 // A failure while reading prints "Error" after the lines already printed.
                 while(true){
                    String ligne=reader.readLine();
                    if (ligne==null)
                        break;
                        System.out.println(ligne);
                 }
             }catch(Exception e){System.out.println("Error");}
             // Reached only if openStream succeeded; a failure to connect goes straight to the
             // outer catch.
             reader.close();

        }catch(Exception fe){System.out.println("Error");}
   }

    private static void readTC2(final String cmd)
    {
    String ss="SearchQuery+-project%3DDC1+-processingStep%3Dsimulation+-sql%3D%22";
    String select="select+*+from+partition+limit+";
    String fin="0%2C4000";
    String to="&Converter=%2Fusr%2Flocal%2Ftomcat-jwsdp-1.4%2Fwebapps%2FAMI%2FAMI%2Fxsl%2FAMIXmlTreeToCsv.xsl&Valider=Execute&gc=&ac=";
    // The encoded command fills the Command parameter, and the fixed converter and form fields in
    // "to" follow it.
    final String loc = "http://collector.example:8080/AMI/servlet/net.hep.atlas.Database.Bookkeeping.AMI.Servlet.Command?Command=" + cmd + to;
        try{
             InputStream in=new URL(loc ).openStream();
             BufferedReader reader = new BufferedReader(new InputStreamReader(in));
	
// print every line of the response except link lines
try {
	while(true) {
		String ligne=reader.readLine();
                if (ligne==null)
                    break;
                if (!ligne.startsWith("<a href"))
                    System.out.println(ligne);
                
	}
}
catch(Exception e) {System.out.println("Error : "+e.getMessage());
} //End of catch
// As in read, a failed connection skips this close and is reported by the outer catch with the
// exception message.
reader.close();

    	} catch(Exception fe){System.out.println("Error : "+fe.getMessage());}
   }
   
 }
