/* Stand-in for the XTS interpreter: plays the host's part to run norbevia:request on the WSDL URL given. */
package com.norbevia.xts;

import com.norbevia.ags.AGSWSDLRequest;
import com.norbevia.xts.interpreter.instructions.IXTSOutputableInstructionResult;
import com.norbevia.xts.interpreter.instructions.XTSInstructionException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class XTSHostExample
{
    public static void main(String[] args)
    {
        XTSEnvironment xts = new XTSEnvironment(Locale.getDefault());
        AGSWSDLRequest request = new AGSWSDLRequest();
        Map<String, String> attributes = new HashMap<>();
        attributes.put("target", args.length > 0 ? args[0] : null);
        try {
            request.initialize(xts, "norbevia:request", attributes, new HashMap<>());
            IXTSOutputableInstructionResult result =
                (IXTSOutputableInstructionResult) request.execute(xts, attributes, new HashMap<>(), null);
            result.writeCopyTo(System.out);
            System.out.println();
            request.terminate();
        } catch (XTSInstructionException e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }
}
