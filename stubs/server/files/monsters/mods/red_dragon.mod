Pack-Red-Dragon
