-- Stand-in for the push server: prosody serving the push domain on 127.0.0.1:5222, accounts kept in memory.
run_as_root = true
pidfile = "/tmp/recipe-push-prosody.pid"
data_path = "/tmp"
certificates = "/etc/prosody/certs"
log = { info = "/tmp/recipe-push-prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_enabled = { "roster", "saslauth", "disco", "ping", "register" }
modules_disabled = { "s2s", "offline" }
storage = "memory"
authentication = "internal_plain"
allow_registration = true
c2s_require_encryption = false
allow_unencrypted_plain_auth = true

VirtualHost "push.service.example"
